/*
 * An edge whose drawing, hit testing, bend editing, bounds, layout, popup and removal behavior
 * comes from handlers in a shared RouteProfile, which the static SettingsRegistry picks by a label
 * string. Most painting and query methods look up their handler in the current profile. If one is
 * set, it runs instead of the inherited EdgePath behavior; when Flags.alternateFlow is set, the
 * inherited behavior runs after it as well. If none is set, the superclass handles the call. Each
 * element also holds an optional property map and one user-data object, whose copying and stream
 * form go through the profile's UserDataHandler. readData and writeData start with a format byte,
 * so the property map is only written when it has entries.
 */
package app.diagram;

import T.io.StreamFormatException;
import T.util.ListCell;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DiagramElement extends EdgePath implements HandleSource {
    /**
     * Supplies every handler and the label. It is replaced as a whole, by the constructors,
     * copyFrom, applyProfile or setContext, and is never edited field by field here.
     */
    private RouteProfile context;
    private Object userData;
    /**
     * Created lazily. Null means no properties, and removeProperty sets it back to null when its
     * last entry goes.
     */
    private Map properties;
    /**
     * One registry shared by all elements. It supplies the default profile and installs a profile
     * by label.
     */
    static final SettingsRegistry factory;

    static {
        factory = new SettingsRegistry();
    }

    public static SettingsRegistry getFactory() {
        return factory;
    }

    public DiagramElement() {
        // No label is given, so the element starts with the registry's default profile.
        this.context = getFactory().getDefaultProfile();
    }

    public DiagramElement(String str) {
        // The registry resolves the label and installs the matching profile on this element.
        getFactory().applyProfile(this, str);
    }

    public DiagramElement(EdgePath other) {
        // A DiagramElement source passes on its profile, properties and user data, while any other
        // EdgePath gets the default profile. initFrom then copies the inherited edge state in both
        // cases.
        if (other instanceof DiagramElement) {
            copyFrom((DiagramElement) other);
            if (Flags.alternateFlow) {
                this.context = getFactory().getDefaultProfile();
            }
        } else {
            this.context = getFactory().getDefaultProfile();
        }
        super.initFrom(other);
    }

    public void setProperty(String key, Object value) {
        // The map is created on the first write, so elements without properties hold no map.
        if (this.properties == null) {
            this.properties = new HashMap();
        }
        this.properties.put(key, value);
    }

    public Object getProperty(String key) {
        if (this.properties == null) {
            return null;
        }
        return this.properties.get(key);
    }

    public Set getPropertyEntries() {
        if (this.properties == null) {
            // With no entries, the shared empty set is returned; otherwise a read-only live view
            // of the entries, so callers cannot change the map through it.
            return Collections.EMPTY_SET;
        }
        return Collections.unmodifiableSet(this.properties.entrySet());
    }

    public void removeProperty(String key) {
        if (this.properties != null) {
            this.properties.remove(key);
            // Dropping the emptied map keeps null as the usual empty state, and writeData then
            // picks format 0 again.
            if (this.properties.size() == 0) {
                this.properties = null;
            }
        }
    }

    public Object getUserData() {
        return this.userData;
    }

    public void setUserData(Object obj) {
        this.userData = obj;
    }

    /**
     * The element acts as its own handle source only when its profile has a handle provider; null
     * tells callers there are no handles.
     */
    public HandleSource getParentView() {
        if (this.context.handleProvider != null) {
            return this;
        }
        return null;
    }

    /**
     * Handle lookup goes to the profile's provider with this element passed in; without a
     * provider, no point hits a handle.
     */
    public Handle findHandle(Placement place, double x, double y, PointTransform transform) {
        if (this.context.handleProvider != null) {
            return this.context.handleProvider.findHandle(this, place, x, y, transform);
        }
        return null;
    }

    /**
     * Takes over the other element's profile and replaces this element's entries with the other's.
     * The two maps stay separate objects, but their keys and values are shared references.
     */
    private void copyFrom(DiagramElement other) {
        this.context = other.context;
        if (this.properties != null) {
            this.properties.clear();
        }
        // This runs after the profile is copied, so the checker of the new profile is the one that
        // attaches this element.
        if (this.context.clearanceChecker != null) {
            this.context.clearanceChecker.attach(this);
        }
        if (other.properties != null && other.properties.size() > 0) {
            if (this.properties == null) {
                this.properties = new HashMap();
            }
            this.properties.putAll(other.properties);
        }
        // When a handler exists, its copyUserData result is used, so it can build a real copy; the
        // plain reference copy below is only the fallback.
        if (getUserDataHandler() != null) {
            this.userData = getUserDataHandler().copyUserData(other, other.userData, this);
            if (!Flags.alternateFlow) {
                return;
            }
        }
        this.userData = other.userData;
    }

    public void expandBounds(Rectangle2D bounds) {
        boolean b = Flags.alternateFlow;
        DragHandler dragHandler = getDragHandler();
        // A drag handler in the profile computes the bounds by itself; otherwise the inherited
        // bounds are grown by bend positions.
        if (dragHandler != null) {
            dragHandler.calculateBounds(this, this.bends, this.path, bounds);
            if (!b) {
                return;
            }
        }
        super.expandBounds(bounds);
        if (isSelected()) {
            // a selected element includes all of its bends
            ListCell cell = this.bends.firstCell();
            do {
                if (cell == null) {
                    return;
                }
                Bend bend = (Bend) cell.getValue();
                bounds.add(bend.getX(), bend.getY());
                cell = cell.next();
            } while (!b);
        }
        // This is reached only when the element isn't selected, and then only bends that are
        // themselves selected extend the bounds. For example, bounds (10,10,20,20) with a selected
        // bend at (50,80) become (10,10,40,70).
        ListCell cell = this.bends.firstCell();
        while (cell != null) {
            Bend bend = (Bend) cell.getValue();
            if (bend.isSelected()) {
                bounds.add(bend.getX(), bend.getY());
            }
            cell = cell.next();
            if (b) {
                break;
            }
        }
    }

    public void addBend(Bend bend, Bend ref, int where) {
        // The bend methods have no superclass fallback, so the profile's BendHandler must be set
        // or these calls throw NullPointerException.
        getBendHandler().addBend(this, this.bends, bend, ref, where);
    }

    public Bend removeBend(Bend bend) {
        return getBendHandler().removeBend(this, this.bends, bend);
    }

    public EdgePath createCopy(EdgePath target) {
        // Builds a new element from the given edge, so a DiagramElement target passes on its
        // profile, properties and user data.
        return new DiagramElement(target);
    }

    public Bend insertBend(double x, double y, Bend ref, int where) {
        return getBendHandler().addBendAt(this, this.bends, x, y, ref, where);
    }

    protected void paintDecorations(Graphics2D painter) {
        SelectionPainter selectionPainter = getSelectionPainter();
        if (selectionPainter != null) {
            selectionPainter.paintSelection(this, this.bends, this.path, painter);
            if (!Flags.alternateFlow) {
                return;
            }
        }
        super.paintDecorations(painter);
    }

    protected void paintOverlay(Graphics2D painter) {
        BackgroundPainter backgroundPainter = getBackgroundPainter();
        if (backgroundPainter != null) {
            backgroundPainter.paintBackground(this, painter);
            if (!Flags.alternateFlow) {
                return;
            }
        }
        super.paintOverlay(painter);
    }

    public void moveBend(Bend bend, double x, double y) {
        getBendHandler().moveBend(this, this.bends, bend, x, y);
    }

    public Bend bendAt(double x, double y) {
        return getBendHandler().bendAt(this, this.bends, x, y);
    }

    public void applyLayout(LayoutContext changes) {
        LayoutHandler layoutHandler = getLayoutHandler();
        if (layoutHandler != null) {
            // A stale path is rebuilt before the layout handler reads the bends and path, so it
            // never works on outdated geometry.
            if (isDirty()) {
                update();
            }
            layoutHandler.applyLayout(this, this.bends, this.path, changes);
            if (!Flags.alternateFlow) {
                return;
            }
        }
        super.applyLayout(changes);
    }

    /**
     * Each getter below reads one handler from the current profile. Any of them may be null, and
     * most callers then fall back to the EdgePath behavior.
     */
    private final LayoutHandler getLayoutHandler() {
        return this.context.layoutHandler;
    }

    private RouteHandler getRouteHandler() {
        return this.context.routeHandler;
    }

    private BackgroundPainter getBackgroundPainter() {
        return this.context.backgroundPainter;
    }

    private SelectionPainter getSelectionPainter() {
        return this.context.selectionPainter;
    }

    private HitTester getHitTester() {
        return this.context.hitTester;
    }

    private IntersectionTester getIntersectionTester() {
        return this.context.intersectionTester;
    }

    private BendHandler getBendHandler() {
        return this.context.bendHandler;
    }

    private PathCalculator getPathCalculator() {
        return this.context.pathCalculator;
    }

    private DragHandler getDragHandler() {
        return this.context.dragHandler;
    }

    private HighlightPainter getHighlightPainter() {
        return this.context.highlightPainter;
    }

    private UserDataHandler getUserDataHandler() {
        return this.context.userDataHandler;
    }

    private BendPainter getBendPainter() {
        return this.context.bendPainter;
    }

    /**
     * The profile's path calculator always computes the direction; there is no inherited fallback.
     */
    protected byte computeDirection(Point2D from, Point2D to) {
        return getPathCalculator().computeDirection(this, this.bends, this.path, from, to);
    }

    public void paint(Graphics2D painter) {
        // Bit 1 of stateFlags gates all painting. The path is refreshed before bit 2 is tested, so
        // a dirty edge is updated even when bit 2 then stops the drawing.
        if ((this.stateFlags & 1) == 0) {
            return;
        }
        if (isDirty()) {
            update();
        }
        if ((this.stateFlags & 2) == 0) {
            return;
        }
        RouteHandler routeHandler = getRouteHandler();
        if (routeHandler != null) {
            // drawsSelected decides, for this painter, whether the edge is drawn as selected, and
            // the route handler receives that result.
            boolean selected = drawsSelected(this, painter);
            routeHandler.paint(this, this.bends, this.path, painter, selected);
            if (!Flags.alternateFlow) {
                return;
            }
        }
        super.paint(painter);
    }

    protected void paintHighlight(Graphics2D painter) {
        HighlightPainter highlightPainter = getHighlightPainter();
        if (highlightPainter != null) {
            highlightPainter.paintHighlight(this, this.bends, this.path, painter);
            if (!Flags.alternateFlow) {
                return;
            }
        }
        super.paintHighlight(painter);
    }

    protected void paintHighlightedBends(Graphics2D painter) {
        BendPainter bendPainter = getBendPainter();
        if (bendPainter != null) {
            // Both bend-painting methods share the BendPainter: true marks the highlighted pass
            // here, and false marks the normal pass below.
            bendPainter.paintBends(this, this.bends, this.path, painter, true);
            if (!Flags.alternateFlow) {
                return;
            }
        }
        super.paintHighlightedBends(painter);
    }

    protected void paintBends(Graphics2D painter) {
        BendPainter bendPainter = getBendPainter();
        if (bendPainter != null) {
            bendPainter.paintBends(this, this.bends, this.path, painter, false);
            if (!Flags.alternateFlow) {
                return;
            }
        }
        super.paintBends(painter);
    }

    public void paintSloppy(Graphics2D painter) {
        if ((this.stateFlags & 1) == 0) {
            return;
        }
        RouteHandler routeHandler = getRouteHandler();
        // Unlike paint, the dirty check and the bit 2 test only happen when a route handler
        // exists; otherwise the superclass decides everything.
        if (routeHandler != null) {
            if (isDirty()) {
                update();
            }
            if ((this.stateFlags & 2) == 0) {
                return;
            }
            boolean selected = drawsSelected(this, painter);
            routeHandler.paintSloppy(this, this.bends, this.path, painter, selected);
            if (!Flags.alternateFlow) {
                return;
            }
        }
        super.paintSloppy(painter);
    }

    public int getMaxBends() {
        return getBendHandler().getMaxBends(this);
    }

    public void trimBends() {
        // Removes the last bend until the count is at most getMaxBends. It also stops as soon as a
        // removal returns null, so it cannot spin forever. With 5 bends and a maximum of 3, two
        // bends are removed.
        while (bendCount() > getMaxBends() && getBendHandler().removeBend(this, this.bends, lastBend()) != null) {
        }
    }

    public boolean containsPoint(double x, double y) {
        HitTester hitTester = getHitTester();
        if (hitTester != null) {
            return hitTester.containsPoint(this, this.bends, this.path, x, y);
        }
        return super.containsPoint(x, y);
    }

    public int hitSegment(double x, double y) {
        HitTester hitTester = getHitTester();
        if (hitTester != null) {
            return hitTester.hitSegment(this, this.bends, this.path, x, y);
        }
        return super.hitSegment(x, y);
    }

    public boolean intersects(Rectangle2D region, boolean enclosed) {
        IntersectionTester intersectionTester = getIntersectionTester();
        if (intersectionTester != null) {
            return intersectionTester.intersects(this, this.bends, this.path, region, enclosed);
        }
        return super.intersects(region, enclosed);
    }

    public PopupProvider getPopupProvider() {
        PopupHandler popupHandler = this.context.popupHandler;
        if (popupHandler != null) {
            return popupHandler.createPopupProvider(this);
        }
        return super.getPopupProvider();
    }

    void onRemoved() {
        RemovalHandler removalHandler = this.context.removalHandler;
        if (removalHandler != null) {
            removalHandler.onRemoved(this);
        }
    }

    public void setLabel(String text) {
        // Swaps in the profile that the registry maps to this text, which changes every delegated
        // behavior, not only the label that getLabel returns.
        getFactory().applyProfile(this, text);
    }

    public String getLabel() {
        return this.context.label;
    }

    public void readData(ObjectInputStream in) throws IOException, ClassNotFoundException {
        boolean b = Flags.alternateFlow;
        // Reads what writeData writes: a format byte, the inherited data, the label, a user-data
        // flag, and for format 1 a count followed by key/value pairs. Any other format byte is
        // rejected.
        switch (in.readByte()) {
            case 0:
                super.readData(in);
                getFactory().applyProfile(this, (String) in.readObject());
                if (in.readBoolean()) {
                    // Flagged user data can only be read by a registered handler, so a missing
                    // handler is a format error, not a silent skip.
                    if (getUserDataHandler() == null) {
                        throw new StreamFormatException("No UserDataHandler registered to read userData!");
                    }
                    this.userData = getUserDataHandler().readUserData(this, in);
                    if (b) {
                        throw new StreamFormatException("No UserDataHandler registered to read userData!");
                    }
                }
                return;
            case 1:
                super.readData(in);
                getFactory().applyProfile(this, (String) in.readObject());
                if (in.readBoolean()) {
                    if (getUserDataHandler() == null) {
                        throw new StreamFormatException("No UserDataHandler registered to read userData!");
                    }
                    this.userData = getUserDataHandler().readUserData(this, in);
                    if (b) {
                        throw new StreamFormatException("No UserDataHandler registered to read userData!");
                    }
                }
                int len = in.readInt();
                // Existing entries are cleared so the stream's properties replace the current ones
                // instead of merging with them. A count of 0 leaves an empty map, not null.
                if (this.properties == null) {
                    this.properties = new HashMap();
                } else {
                    this.properties.clear();
                }
                for (int i = 0; i < len; i++) {
                    this.properties.put(in.readObject(), in.readObject());
                    if (b) {
                        throw new StreamFormatException();
                    }
                }
                return;
            default:
                throw new StreamFormatException();
        }
    }

    public void writeData(ObjectOutputStream out) throws IOException {
        boolean b = Flags.alternateFlow;
        // format 0 carries no properties, format 1 appends them
        if (this.properties == null || this.properties.size() == 0) {
            out.writeByte(0);
            super.writeData(out);
            out.writeObject(this.context.label);
            // This flag is true whenever a UserDataHandler exists, even if userData is null, and
            // readData relies on it to know that user data follows.
            if (getUserDataHandler() != null) {
                out.writeBoolean(true);
                getUserDataHandler().writeUserData(this, this.userData, out);
                if (!b) {
                    return;
                }
            }
            out.writeBoolean(false);
            if (!b) {
                return;
            }
        }
        out.writeByte(1);
        super.writeData(out);
        out.writeObject(this.context.label);
        if (getUserDataHandler() != null) {
            out.writeBoolean(true);
            getUserDataHandler().writeUserData(this, this.userData, out);
            if (b) {
                out.writeBoolean(false);
            }
        } else {
            out.writeBoolean(false);
        }
        // The entry count comes first, then each key and value in iteration order; readData reads
        // back the same number of pairs.
        out.writeInt(this.properties.size());
        Iterator it = this.properties.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            out.writeObject(entry.getKey());
            out.writeObject(entry.getValue());
            if (b) {
                return;
            }
        }
    }

    /**
     * Package-level access lets other classes here read an element's profile without a public
     * getter.
     */
    static RouteProfile getContext(DiagramElement element) {
        return element.context;
    }

    /**
     * Returns the profile it installs, so the assignment can be used inline.
     */
    static RouteProfile setContext(DiagramElement element, RouteProfile context) {
        element.context = context;
        return context;
    }
}
