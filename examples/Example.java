/*
 * Runs three demonstrations from main and prints what each gets back. element loads a profile
 * whose PathCalculator draws elbows, then queries one edge path. drag feeds a press, a drag and a
 * release to an editor on a view and compares the edge's bends. layout attaches a one-row grid to
 * a three-cell graph and lays out two edges whose route requests come from fixed waypoint lists.
 * The three share no state; each builds its own graph.
 */
import T.util.ListCell;
import app.diagram.Bend;
import app.diagram.DiagramElement;
import app.diagram.EdgePath;
import app.diagram.EditorPanel;
import app.diagram.GraphLayouter;
import app.diagram.OrthogonalEdgeEditor;
import app.diagram.PathCalculator;
import app.diagram.SettingsRegistry;
import app.geom.Bounds;
import app.layout.Graph;
import app.layout.GraphProperty;
import app.layout.Side;
import app.layout.engine.rules.DragState;
import app.layout.engine.rules.Junction;
import app.layout.engine.rules.LayoutBuilder;
import app.layout.engine.rules.Node;
import app.layout.engine.rules.NodeIndex;
import app.layout.engine.rules.Placement;
import app.layout.engine.rules.Request;
import app.layout.engine.rules.Route;
import app.layout.engine.rules.RouteContext;
import app.layout.engine.rules.RouteSetting;
import app.layout.engine.rules.RouteStyle;
import app.layout.engine.rules.Span;
import app.layout.engine.rules.Waypoint;
import app.layout.grid.Assignment;
import app.layout.grid.Band;
import app.layout.grid.Grid;
import app.layout.grid.Slot;
import app.reflect.EdgeItem;
import app.reflect.ItemIterator;
import app.reflect.NodeItem;
import app.reflect.Position;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Uses each part of the library once and prints what came back.
 */
public class Example {
    public static void main(String[] args) {
        element();
        drag();
        layout();
    }

    /** Registers a profile whose path runs in elbows, applies it to an edge and reads the route back. */
    @SuppressWarnings("unchecked")
    static void element() {
        GraphLayouter graph = new GraphLayouter();
        EdgeItem edge = graph.createEdge(graph.createNode(0, 0, 40, 40), graph.createNode(200, 100, 40, 40));
        SettingsRegistry registry = DiagramElement.getFactory();
        // Starts from the registry's default component map and replaces only the PathCalculator
        // entry, so the map handed to loadProfile still holds the other defaults.
        Map<Class, Object> components = registry.getDefaultFactories();
        // Our own component: from each point go along x first, then along y to the next one.
        components.put(PathCalculator.class, (PathCalculator) (element, bends, path, source, target) -> {
            path.reset();
            // y carries the height of the last point reached, so each horizontal leg runs at the
            // previous point's y; with ends (20,20) and (220,120) and no bends the path is
            // (20,20), (220,20), (220,120).
            double y = source.getY();
            path.moveTo(source.getX(), y);
            for (ListCell cell = bends.firstCell(); cell != null; cell = cell.next()) {
                Bend bend = (Bend) cell.getValue();
                path.lineTo(bend.getX(), y);
                // The assignment inside the call moves y to the bend's height for the next
                // horizontal leg.
                path.lineTo(bend.getX(), y = bend.getY());
            }
            path.lineTo(target.getX(), y);
            path.lineTo(target.getX(), target.getY());
            return 1;
        });
        registry.loadProfile("elbow", components);
        DiagramElement path = (DiagramElement) graph.getPath(edge);
        // Uses the same name the profile was loaded under.
        path.setLabel("elbow");
        // An empty rectangle at (20,20); expandBounds only adds to it, so the printed size spans
        // that point and the path's extent.
        Rectangle2D bounds = new Rectangle2D.Double(20, 20, 0, 0);
        path.expandBounds(bounds);
        // (220,20) is the elbow's turning corner when the ends sit at the node centres; a straight
        // line between those centres passes far from it.
        System.out.println("element: profile " + path.getLabel() + ", bounds " + bounds.getWidth() + " x "
            + bounds.getHeight() + ", corner (220,20) on the path: " + path.containsPoint(220, 20));
    }

    /**
     * Lays out two edges over three cells under a grid of two labels and reads routes and labels
     * back; the requests' routes come from waypoints, and the two requests of the first edge are joined.
     */
    @SuppressWarnings("unchecked")
    static void layout() {
        Node a = new Node("A", 0, 0, 100, 100), b = new Node("B", 100, 0, 200, 100), c = new Node("C", 100, 100, 200, 200);
        List<Node> cells = List.of(a, b, c);
        // The raw empty HashMap is what the method's unchecked suppression covers; the cells are
        // handed over in the order A, B, C.
        Graph graph = new Graph(new RouteSetting(new Bounds(0, 0, 200, 200), new NodeIndex(new HashMap()), cells));
        Grid grid = new Grid();
        Band row = new Band(0, 100, 100);
        Slot left = new Slot(0, 100, 100), right = new Slot(100, 200, 100);
        grid.getRows().add(row);
        grid.getColumns().add(left);
        grid.getColumns().add(right);
        grid.assign(left, row, new Assignment("west"));
        grid.assign(right, row, new Assignment("east"));
        // The grid is set before doLayout; each cell's label, row and column values are read back
        // after it.
        graph.setProperty(GraphProperty.GRID, grid);

        // Each position returns an index into cells, so pa is A, pb is B and pc is C.
        Position pa = () -> 0, pb = () -> 1, pc = () -> 2;
        NodeItem ac = edge(pa, pc), ab = edge(pa, pb);
        // The path queries of each edge: A to B on the west side, then B up into C.
        Map<NodeItem, List<List<Waypoint>>> queries = new LinkedHashMap<>();
        // The first edge's two queries share the waypoint on B's west side over 30..70, where the
        // A-to-B leg ends and the B-to-C leg starts.
        queries.put(ac, List.of(List.of(waypoint(a, Side.WEST, 20, 80), waypoint(b, Side.WEST, 30, 70)),
            List.of(waypoint(b, Side.WEST, 30, 70), waypoint(c, Side.NORTH, 110, 190))));
        queries.put(ab, List.of(List.of(waypoint(a, Side.WEST, 40, 60), waypoint(b, Side.WEST, 40, 60))));
        // Builds one Request per query of the item, in query order, each with the same Junction as
        // both ends; only keys of queries may be passed in.
        LayoutBuilder builder = new LayoutBuilder((item, setting) -> {
            List<Request> requests = new ArrayList<>();
            Junction end = new Junction(Side.NORTH, null);
            for (List<Waypoint> query : queries.get(item))
                requests.add(new Request(end, end, new Route(item, new ArrayList<>(query)), new Placement(), null, null));
            return new RouteContext(requests, new RouteStyle(new DragState(1, 10)));
        }, () -> new ItemIterator(new ArrayList<>(queries.keySet())));
        builder.getLayouter().doLayout(graph);

        for (NodeItem item : queries.keySet()) {
            // Placements are looked up by the same item objects used as keys, so the printout
            // follows the order of queries.
            Route route = graph.getPlacement(item).getRoute();
            System.out.println("layout: edge " + item + " cost " + route.getCost() + ", route" + route);
        }
        for (Node cell : cells)
            System.out.println("layout: cell " + cell.getName() + " label " + cell.getValue("label")
                + ", row " + cell.getValue("row") + ", column " + cell.getValue("column"));
    }

    /** A waypoint passing the node's face over [lo..hi] */
    private static Waypoint waypoint(Node node, Side side, double lo, double hi) {
        // Both spans take the upper limit first; the first also carries the side's code, the
        // second 0 in that place.
        return new Waypoint(node, side, new Span(hi, lo, 0, side.getCode()), new Span(hi, lo, 0, 0));
    }

    private static NodeItem edge(Position source, Position target) {
        return new NodeItem() {
            public Position getSource() { return source; }
            public Position getTarget() { return target; }
            // Prints source index, arrow, target index, e.g. 0->2 for ac.
            public String toString() { return source.getIndex() + "->" + target.getIndex(); }
        };
    }

    /** Drags the middle of a straight edge down by mouse events on a view: the edge gets a Z. */
    static void drag() {
        GraphLayouter graph = new GraphLayouter();
        EdgeItem edge = graph.createEdge(graph.createNode(0, 0, 40, 40), graph.createNode(200, 0, 40, 40));
        EditorPanel view = new EditorPanel();
        view.setGraph(graph);
        // The editor must be activated on the view before any event is dispatched, so that it is
        // there to receive them.
        new OrthogonalEdgeEditor().activate(view);
        EdgePath path = graph.getPath(edge);
        // Taken before the events, because path is the live object the drag may change.
        String before = bends(path);
        // Each row is an event id and a y; x stays 120, so the press is at (120,20) and the drag
        // and release are at (120,60).
        int[][] steps = {{MouseEvent.MOUSE_PRESSED, 20}, {MouseEvent.MOUSE_DRAGGED, 60}, {MouseEvent.MOUSE_RELEASED, 60}};
        for (int[] step : steps) {
            // Press and drag carry the button-1-down modifier, which
            // SwingUtilities.isLeftMouseButton checks on a drag; the release carries none.
            int mods = step[0] == MouseEvent.MOUSE_RELEASED ? 0 : InputEvent.BUTTON1_DOWN_MASK;
            // Drag events name no button, as AWT reports them; the release names BUTTON1, which
            // EditMode.mouseReleased tests through getButton.
            int button = step[0] == MouseEvent.MOUSE_DRAGGED ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1;
            view.dispatchEvent(new MouseEvent(view, step[0], 0, mods, 120, step[1], 1, false, button));
        }
        System.out.println("drag: (120,20) to (120,60), bends before [" + before + "] after [" + bends(path) + "]");
    }

    private static String bends(EdgePath path) {
        StringBuilder sb = new StringBuilder();
        // Gives an empty string for a path without bends; coordinates are truncated, e.g.
        // (120,59.7) prints as (120,59).
        for (int i = 0; i < path.bendCount(); i++) {
            Bend bend = path.getBend(i);
            sb.append(i == 0 ? "" : " ").append("(" + (int) bend.getX() + "," + (int) bend.getY() + ")");
        }
        return sb.toString();
    }
}
