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
    private RouteProfile context;
    private Object userData;
    private Map properties;
    static final SettingsRegistry factory;

    static {
        factory = new SettingsRegistry();
    }

    public static SettingsRegistry getFactory() {
        return factory;
    }

    public DiagramElement() {
        this.context = getFactory().getDefaultProfile();
    }

    public DiagramElement(String str) {
        getFactory().applyProfile(this, str);
    }

    public DiagramElement(EdgePath g) {
        if (g instanceof DiagramElement) {
            copyFrom((DiagramElement) g);
            if (Flags.alternateFlow) {
                this.context = getFactory().getDefaultProfile();
            }
        } else {
            this.context = getFactory().getDefaultProfile();
        }
        super.initFrom(g);
    }

    public void setProperty(String key, Object value) {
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
            return Collections.EMPTY_SET;
        }
        return Collections.unmodifiableSet(this.properties.entrySet());
    }

    public void removeProperty(String key) {
        if (this.properties != null) {
            this.properties.remove(key);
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

    public HandleSource getParentView() {
        if (this.context.handleProvider != null) {
            return this;
        }
        return null;
    }

    public Handle findHandle(Placement place, double x, double y, PointTransform transform) {
        if (this.context.handleProvider != null) {
            return this.context.handleProvider.findHandle(this, place, x, y, transform);
        }
        return null;
    }

    private void copyFrom(DiagramElement other) {
        this.context = other.context;
        if (this.properties != null) {
            this.properties.clear();
        }
        if (this.context.clearanceChecker != null) {
            this.context.clearanceChecker.attach(this);
        }
        if (other.properties != null && other.properties.size() > 0) {
            if (this.properties == null) {
                this.properties = new HashMap();
            }
            this.properties.putAll(other.properties);
        }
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
        if (dragHandler != null) {
            dragHandler.calculateBounds(this, this.bends, this.path, bounds);
            if (!b) {
                return;
            }
        }
        super.expandBounds(bounds);
        if (isSelected()) {
            // a selected element includes all of its bends
            ListCell bw = this.bends.firstCell();
            do {
                if (bw == null) {
                    return;
                }
                Bend b2 = (Bend) bw.getValue();
                bounds.add(b2.getX(), b2.getY());
                bw = bw.next();
            } while (!b);
        }
        ListCell bw2 = this.bends.firstCell();
        while (bw2 != null) {
            Bend b3 = (Bend) bw2.getValue();
            if (b3.isSelected()) {
                bounds.add(b3.getX(), b3.getY());
            }
            bw2 = bw2.next();
            if (b) {
                break;
            }
        }
    }

    public void addBend(Bend location, Bend prevLocation, int loops) {
        getBendHandler().addBend(this, this.bends, location, prevLocation, loops);
    }

    public Bend removeBend(Bend location) {
        return getBendHandler().removeBend(this, this.bends, location);
    }

    public EdgePath createCopy(EdgePath target) {
        return new DiagramElement(target);
    }

    public Bend insertBend(double x, double y, Bend proposedLocation, int loops) {
        return getBendHandler().addBendAt(this, this.bends, x, y, proposedLocation, loops);
    }

    protected void paintDecorations(Graphics2D painter) {
        SelectionPainter painterHandler = getSelectionPainter();
        if (painterHandler != null) {
            painterHandler.paintSelection(this, this.bends, this.path, painter);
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

    public void moveBend(Bend bendLocation, double newX, double newY) {
        getBendHandler().moveBend(this, this.bends, bendLocation, newX, newY);
    }

    public Bend bendAt(double x, double y) {
        return getBendHandler().bendAt(this, this.bends, x, y);
    }

    public void applyLayout(LayoutContext changes) {
        LayoutHandler layoutHandler = getLayoutHandler();
        if (layoutHandler != null) {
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

    private PathCalculator getConnectorHandler() {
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

    protected byte computeDirection(Point2D n, Point2D n1) {
        return getConnectorHandler().computeDirection(this, this.bends, this.path, n, n1);
    }

    public void paint(Graphics2D painter) {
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
            boolean z = drawsSelected(this, painter);
            routeHandler.paint(this, this.bends, this.path, painter, z);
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
        if (routeHandler != null) {
            if (isDirty()) {
                update();
            }
            if ((this.stateFlags & 2) == 0) {
                return;
            }
            boolean z = drawsSelected(this, painter);
            routeHandler.paintSloppy(this, this.bends, this.path, painter, z);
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
        IntersectionTester getIntersectionTester = getIntersectionTester();
        if (getIntersectionTester != null) {
            return getIntersectionTester.intersects(this, this.bends, this.path, region, enclosed);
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
        getFactory().applyProfile(this, text);
    }

    public String getLabel() {
        return this.context.label;
    }

    public void readData(ObjectInputStream in) throws IOException, ClassNotFoundException {
        boolean b = Flags.alternateFlow;
        switch (in.readByte()) {
            case 0:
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

    static RouteProfile getContext(DiagramElement element) {
        return element.context;
    }

    static RouteProfile setContext(DiagramElement element, RouteProfile context) {
        element.context = context;
        return context;
    }
}
