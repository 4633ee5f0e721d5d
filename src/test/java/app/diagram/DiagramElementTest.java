/*
 * Tests a diagram element against the shared settings registry. Named profiles map component
 * interfaces to instances, and an element's label picks the profile whose components it calls. A
 * Recorder implements every optional component and logs its calls, so tests can check which calls
 * reach it and in what order. Helpers build profiles from the default factories, write and read
 * elements through object streams, and make a two-node edge. The registry is static, so a profile
 * loaded in one test stays registered for the rest of the run unless it is removed.
 */
package app.diagram;

import static org.junit.Assert.*;

import T.io.StreamFormatException;
import T.util.CellList;
import app.reflect.EdgeItem;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.swing.JTextArea;
import org.junit.Test;

public class DiagramElementTest {
    static final SettingsRegistry REG = DiagramElement.getFactory();
    /** Every component but the path calculator and the route handler. */
    static final Class[] PARTS = {BendHandler.class, HandleProvider.class, ClearanceChecker.class,
        LayoutHandler.class, BackgroundPainter.class, SelectionPainter.class, HitTester.class,
        IntersectionTester.class, DragHandler.class, HighlightPainter.class, UserDataHandler.class,
        BendPainter.class, PopupHandler.class, RemovalHandler.class};
    /**
     * Off-screen graphics for paint calls; no test checks what is drawn on it.
     */
    final Graphics2D g2 = new BufferedImage(200, 100, BufferedImage.TYPE_INT_ARGB).createGraphics();

    /** Every optional component, logging each call; also a bend handler allowing one bend. */
    static class Recorder extends DefaultBendHandler implements HandleProvider, ClearanceChecker, LayoutHandler,
            RouteHandler, BackgroundPainter, SelectionPainter, HitTester, IntersectionTester, DragHandler,
            HighlightPainter, UserDataHandler, BendPainter, PopupHandler, RemovalHandler, PopupProvider {
        /**
         * Names of the logged calls in order; profileDrivesElement compares its toString with the
         * full expected sequence.
         */
        final List log = new ArrayList();
        public Handle findHandle(DiagramElement e, Placement p, double x, double y, PointTransform t) { log.add("findHandle"); return null; }
        public void attach(DiagramElement e) { log.add("attach"); }
        public void applyLayout(DiagramElement e, CellList b, GeneralPath p, LayoutContext c) { log.add("applyLayout"); }
        public void paint(DiagramElement e, CellList b, GeneralPath p, Graphics2D g, boolean s) { log.add("paint"); }
        public void paintSloppy(DiagramElement e, CellList b, GeneralPath p, Graphics2D g, boolean s) { log.add("paintSloppy"); }
        public void paintBackground(DiagramElement e, Graphics2D g) { log.add("background"); }
        public void paintSelection(DiagramElement e, CellList b, GeneralPath p, Graphics2D g) { log.add("selection"); }
        /**
         * Reports a hit everywhere, so containsPoint(999, 999) passes only when this tester is in
         * use.
         */
        public boolean containsPoint(DiagramElement e, CellList b, GeneralPath p, double x, double y) { return true; }
        /**
         * The geometry never gives this value, so receiving 42 shows that hitSegment was passed on
         * to this tester.
         */
        public int hitSegment(DiagramElement e, CellList b, GeneralPath p, double x, double y) { return 42; }
        /**
         * Echoes the flag, so the element's intersects returns whatever flag the caller passed.
         */
        public boolean intersects(DiagramElement e, CellList b, GeneralPath p, Rectangle2D r, boolean en) { return en; }
        /**
         * Writes fixed bounds, so expanding an empty rectangle gives exactly (-5,-5,10,10).
         */
        public void calculateBounds(DiagramElement e, CellList b, GeneralPath p, Rectangle2D r) { r.setRect(-5, -5, 10, 10); }
        public void paintHighlight(DiagramElement e, CellList b, GeneralPath p, Graphics2D g) { log.add("highlight"); }
        /**
         * The prefix shows that a copied element got its data through the handler and does not
         * share it.
         */
        public Object copyUserData(DiagramElement from, Object data, DiagramElement to) { return "copy of " + data; }
        public Object readUserData(DiagramElement e, ObjectInputStream in) throws IOException { return in.readUTF(); }
        /**
         * Writes the data as one UTF string for readUserData to read back; data that is not a
         * String fails the cast.
         */
        public void writeUserData(DiagramElement e, Object data, ObjectOutputStream out) throws IOException { out.writeUTF((String) data); }
        /**
         * Logs the highlight flag: false while the edge is unselected, true once it is selected.
         */
        public void paintBends(DiagramElement e, CellList b, GeneralPath p, Graphics2D g, boolean h) { log.add("bends " + h); }
        public PopupProvider createPopupProvider(DiagramElement e) { return this; }
        public void onRemoved(DiagramElement e) { log.add("removed"); }
        /**
         * Caps bends at one, so trimBends keeps one of three appended bends.
         */
        public int getMaxBends(DiagramElement e) { return 1; }
    }

    /** Registers the default components, replaced by the given one under the given keys. */
    static void register(String name, Object component, Class... keys) {
        // Starts from the default factories, which already hold the path calculator and bend
        // handler that loadProfile demands.
        Map f = REG.getDefaultFactories();
        for (Class k : keys) {
            f.put(k, component);
        }
        // Loading under an existing name replaces that profile; serialisation relies on this to
        // drop its user data handler.
        REG.loadProfile(name, f);
    }

    static byte[] write(DiagramElement e) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream flushes its buffered block data into the byte array before the bytes
        // are taken.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            e.writeData(out);
        }
        return bytes.toByteArray();
    }

    /**
     * A fresh stream on each call lets a test peek at the first byte without affecting a later
     * full read.
     */
    static ObjectInputStream in(byte[] bytes) throws IOException {
        return new ObjectInputStream(new ByteArrayInputStream(bytes));
    }

    static DiagramElement read(byte[] bytes) throws Exception {
        // A default element gets everything from the stream, label and user data included.
        DiagramElement e = new DiagramElement();
        e.readData(in(bytes));
        return e;
    }

    /** An edge of a new graph from (0,0) to (100,0): node centres, zero offsets. */
    static DiagramElement edge(GraphLayouter g) {
        // Nodes of 20 by 20 at (-10,-10) and (90,-10) are centred on (0,0) and (100,0), where the
        // path ends.
        EdgeItem e = g.createEdge(g.createNode(-10, -10, 20, 20), g.createNode(90, -10, 20, 20));
        // The graph's path object for the edge is the element itself.
        return (DiagramElement) g.getPath(e);
    }

    @Test
    public void namedProfiles() {
        // The name set is taken once and checked after later loads and removals, so it must follow
        // the registry as it changes.
        Set names = REG.getProfileNames();
        Map f = REG.getDefaultFactories();
        // Only the two required components are defaults; every optional slot starts empty.
        assertEquals(2, f.size());
        assertTrue(f.get(BendHandler.class) instanceof DefaultBendHandler);
        assertTrue(f.get(PathCalculator.class) instanceof DefaultPathCalculator);
        Recorder r = new Recorder();
        f.put(HitTester.class, r);
        REG.loadProfile("named", f);
        assertTrue(names.contains("named"));
        assertSame(r, REG.getProfileComponent("named", HitTester.class));
        assertSame(f.get(PathCalculator.class), REG.getProfileComponent("named", PathCalculator.class));
        // A component missing from the profile reads null, and so does a class that is no
        // component or a profile that was never loaded.
        assertNull(REG.getProfileComponent("named", DragHandler.class));
        assertNull(REG.getProfileComponent("named", Object.class));
        assertNull(REG.getProfileComponent("unknown", HitTester.class));
        REG.removeProfile("named");
        assertFalse(names.contains("named"));
    }

    @Test
    public void loadProfileRejectsIncompleteOrWrongMaps() {
        // Checks run in order: the path calculator first, then the bend handler, then the type of
        // each entry.
        Map f = new HashMap();
        try {
            REG.loadProfile("bad", f);
            fail();
        } catch (IllegalArgumentException ex) {
            assertEquals("Need PathCalculator instance!", ex.getMessage());
        }
        f.put(PathCalculator.class, new DefaultPathCalculator());
        try {
            REG.loadProfile("bad", f);
            fail();
        } catch (IllegalArgumentException ex) {
            assertEquals("Need BendHandler instance!", ex.getMessage());
        }
        f.put(BendHandler.class, new DefaultBendHandler());
        // A value of the wrong type fails with ClassCastException and leaves no partial profile
        // registered under the name.
        f.put(HitTester.class, "not a hit tester");
        try {
            REG.loadProfile("bad", f);
            fail();
        } catch (ClassCastException ex) {
            assertFalse(REG.getProfileNames().contains("bad"));
        }
    }

    @Test
    public void profileDrivesElement() {
        Recorder r = new Recorder();
        // routed holds every optional part plus a RouteHandler; painted holds every optional part
        // but that one.
        Class[] routed = Arrays.copyOf(PARTS, PARTS.length + 1);
        routed[PARTS.length] = RouteHandler.class;
        register("routed", r, routed);
        register("painted", r, PARTS);
        GraphLayouter g = new GraphLayouter();
        DiagramElement e = edge(g);
        assertEquals("DEFAULT", e.getLabel());
        e.setLabel("routed");
        // Setting the same label twice attaches only once, so the log starts with a single attach.
        e.setLabel("routed");
        EditorPanel view = new EditorPanel();
        view.setGraph(g);
        // Under routed, painting the view reaches the route handler's paint, logged as one paint
        // call.
        view.paintComponent(g2);
        e.paintSloppy(g2);
        e.applyLayout(null);
        e.findHandle(null, 1, 2, null);
        // Under painted the element paints background and bends itself, adding highlight and
        // selection once the edge is selected.
        e.setLabel("painted");
        e.paint(g2);
        g.setSelected(e.getEdge(), true);
        e.paint(g2);
        // Removing the edge from its graph notifies the removal handler, which logs the final
        // removed entry.
        g.removeEdge(e.getEdge());
        assertEquals("[attach, paint, paintSloppy, applyLayout, findHandle, attach, background, bends false,"
            + " background, highlight, selection, bends true, removed]", r.log.toString());
        assertSame(e, e.getParentView());
        assertSame(r, e.getPopupProvider());
        assertTrue(e.containsPoint(999, 999));
        assertEquals(42, e.hitSegment(1, 1));
        assertTrue(e.intersects(new Rectangle2D.Double(), true));
        Rectangle2D b = new Rectangle2D.Double();
        e.expandBounds(b);
        assertEquals(new Rectangle2D.Double(-5, -5, 10, 10), b);
        // Appends three bends; the bend handler's limit of one makes trimBends drop two of them.
        for (int i = 0; i < 3; i++) {
            e.appendBend(i, i);
        }
        e.trimBends();
        assertEquals(1, e.bendCount());
        try {
            e.setLabel("unknown");
            fail();
        } catch (IllegalArgumentException ex) {
            // A failed label change keeps the previous profile.
            assertEquals("painted", e.getLabel());
        }
        try {
            // The constructor rejects an unknown profile name too.
            new DiagramElement("unknown");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void baseBehaviourWithoutComponents() {
        GraphLayouter g = new GraphLayouter();
        DiagramElement e = edge(g);
        // One bend at (50,40) gives two segments: (0,0) to (50,40) and (50,40) to (100,0).
        Bend b = e.appendBend(50, 40);
        Rectangle2D bounds = new Rectangle2D.Double();
        e.expandBounds(bounds);
        // The bounds span the end points and the bend: x from 0 to 100, y from 0 to 40.
        assertEquals(new Rectangle2D.Double(0, 0, 100, 40), bounds);
        assertTrue(e.containsPoint(25, 20));
        // (50,0) lies between the two segments, 40 above the bend, so it misses both.
        assertFalse(e.containsPoint(50, 0));
        // (75,20) is the midpoint of the segment from the bend to the target and gives 2; a miss
        // gives a value below 1.
        assertEquals(2, e.hitSegment(75, 20));
        assertTrue(e.hitSegment(50, 0) < 1);
        // With the flag set the box must take in the whole path: the 30-high box leaves out the
        // bend at y 40. With the flag clear, a box around the bend alone is enough.
        assertTrue(e.intersects(new Rectangle2D.Double(0, 0, 100, 40), true));
        assertFalse(e.intersects(new Rectangle2D.Double(0, 0, 100, 30), true));
        assertTrue(e.intersects(new Rectangle2D.Double(45, 30, 10, 30), false));
        // 101 by 41 pixels covers the bounds including their far edges.
        BufferedImage img = new BufferedImage(101, 41, BufferedImage.TYPE_INT_ARGB);
        e.paint(img.createGraphics());
        // (75,20) lies on the second segment, so painting must set that pixel.
        assertNotEquals(0, img.getRGB(75, 20));
        // The graph gives the end points: moving the target port reroutes the path.
        g.setTargetPoint(e.getEdge(), new app.geom.PointD(100, 80));
        assertEquals(80, e.getTargetOffset().y, 0);
        // (75,60) is the midpoint of the rerouted segment from (50,40) to (100,80).
        assertTrue(e.containsPoint(75, 60));
        Bend first = e.insertBend(20, 40, b, 1);
        // The new bend is inserted before b, so it becomes the first bend.
        assertSame(first, e.firstBend());
        first.setLocation(30, 50);
        // Bends are live objects, so moving first shows up through getBend(0).
        assertEquals(30, e.getBend(0).getX(), 0);
        assertSame(b, e.removeBend(b));
        // Removing the same bend twice gives null the second time.
        assertNull(e.removeBend(b));
        e.appendBend(60, 60);
        // The iterator lets the loop remove each bend it visits; afterwards none are left.
        for (BendIterator it = e.bends(); it.ok(); it.next()) {
            e.removeBend(it.bend());
        }
        assertNull(e.lastBend());
    }

    @Test
    public void propertiesUserDataAndCopies() {
        Recorder r = new Recorder();
        register("copied", r, ClearanceChecker.class, UserDataHandler.class);
        DiagramElement e = new DiagramElement("copied");
        e.setProperty("k", "v");
        e.setUserData("note");
        e.appendBend(1, 2);
        // The copy takes the label, each property, user data passed through the handler, and new
        // bend objects.
        DiagramElement c = new DiagramElement(e);
        c.setProperty("k", "w");
        assertEquals("copied", c.getLabel());
        assertEquals("v", e.getProperty("k"));
        assertEquals("copy of note", c.getUserData());
        assertEquals(1, c.bendCount());
        assertNotSame(e.firstBend(), c.firstBend());
        // The original and the copy both attach to the profile, which gives two attach entries.
        assertEquals("[attach, attach]", r.log.toString());
        try {
            // Property entries are a read-only view; changes go through setProperty and
            // removeProperty.
            c.getPropertyEntries().clear();
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        c.removeProperty("k");
        assertNull(c.getProperty("k"));
        assertTrue(c.getPropertyEntries().isEmpty());
        DiagramElement plain = new DiagramElement();
        plain.setUserData(e);
        // Without a user data handler the copy holds the same user data object as the original.
        assertSame(e, new DiagramElement(plain).getUserData());
    }

    @Test
    public void serialisation() throws Exception {
        register("stored", new Recorder(), UserDataHandler.class);
        DiagramElement e = new DiagramElement("stored");
        e.setUserData("note");
        e.appendBend(3, 4);
        byte[] bytes = write(e);
        // The first byte is a format marker: 0 with no properties, 1 once a property is set.
        assertEquals(0, in(bytes).readByte());
        DiagramElement r = read(bytes);
        assertEquals("stored", r.getLabel());
        assertEquals("note", r.getUserData());
        assertEquals(4, r.getBend(0).getY(), 0);
        e.setProperty("k", "v");
        bytes = write(e);
        assertEquals(1, in(bytes).readByte());
        assertEquals("v", read(bytes).getProperty("k"));
        // Reloads stored from the defaults alone, so data written with user data can no longer be
        // read.
        register("stored", null);
        try {
            read(bytes);
            fail();
        } catch (StreamFormatException ex) {
            assertEquals("No UserDataHandler registered to read userData!", ex.getMessage());
        }
        // An unknown marker byte fails with a StreamFormatException that has no message.
        ByteArrayOutputStream unknown = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(unknown)) {
            out.writeByte(7);
        }
        try {
            read(unknown.toByteArray());
            fail();
        } catch (StreamFormatException ex) {
            assertNull(ex.getMessage());
        }
    }

    @Test
    public void serviceBundleAndCaretRevalidator() {
        Qh q = new Qh() { };
        Az z = new Az() { };
        Az z2 = new Az() { };
        I5 i = new I5() { };
        oS o = new oS() { };
        Map defaults = new HashMap();
        defaults.put(Qh.class, q);
        defaults.put(Az.class, z);
        defaults.put(I5.class, i);
        Map overrides = new HashMap();
        overrides.put(Az.class, z2);
        overrides.put(oS.class, o);
        // Fields are filled from the two maps, and the assertions below fix which map each field
        // takes its value from; the I5 default is not taken.
        ServiceBundle sb = new ServiceBundle(overrides, defaults, "svc");
        assertSame(q, sb.qhService);
        assertSame(z2, sb.azService);
        assertNull(sb.i5Service);
        assertSame(o, sb.osService);
        assertNull(sb.tyService);
        assertEquals("svc", sb.name);

        // A one-element array lets the anonymous subclass count revalidations.
        int[] revalidations = {0};
        JTextArea ta = new JTextArea("some text") {
            public void revalidate() {
                revalidations[0]++;
            }
        };
        ta.addCaretListener(new CaretRevalidator(new EditorPanel(), ta));
        // Counting from this value leaves out any revalidation during setup.
        int before = revalidations[0];
        ta.setCaretPosition(4);
        ta.setCaretPosition(2);
        // Each caret move revalidates exactly once.
        assertEquals(before + 2, revalidations[0]);
    }
}
