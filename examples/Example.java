import app.geom.Bounds;
import app.layout.Graph;
import app.layout.GraphProperty;
import app.layout.Side;
import app.layout.engine.rules.DragState;
import app.layout.engine.rules.GroupMember;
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
import app.layout.grid.Assignment;
import app.layout.grid.Band;
import app.layout.grid.Grid;
import app.layout.grid.Slot;
import app.reflect.ItemIterator;
import app.reflect.NodeItem;
import app.reflect.Position;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Uses each part of the library once and prints what came back.
 */
public class Example {
    public static void main(String[] args) {
        layout();
    }

    /** Lays out two edges over three cells under a grid of two labels and reads routes and labels back. */
    @SuppressWarnings("unchecked")
    static void layout() {
        Node a = new Node("A", 0, 0, 100, 100), b = new Node("B", 100, 0, 200, 100), c = new Node("C", 100, 100, 200, 200);
        List<Node> cells = List.of(a, b, c);
        Graph graph = new Graph(new RouteSetting(new Bounds(0, 0, 200, 200), new NodeIndex(new HashMap()), cells));
        Grid grid = new Grid();
        Band row = new Band(0, 100, 100);
        Slot left = new Slot(100, 0, 100), right = new Slot(200, 200, 100);
        grid.getRows().add(row);
        grid.getColumns().add(left);
        grid.getColumns().add(right);
        grid.assign(left, row, new Assignment("west"));
        grid.assign(right, row, new Assignment("east"));
        graph.setProperty(GraphProperty.GRID, grid);

        Position pa = () -> 0, pc = () -> 2;
        LinkedHashMap<NodeItem, List<Node>> paths = new LinkedHashMap<>();
        paths.put(edge(pa, pc), List.of(a, b, c));
        paths.put(edge(pa, pa), List.of(a));
        // The path query of each edge: one request whose route runs over the cells of its path.
        LayoutBuilder builder = new LayoutBuilder((item, setting) -> {
            ArrayList<GroupMember> members = new ArrayList<>();
            for (Node cell : paths.get(item)) members.add(new GroupMember(cell));
            Junction end = new Junction(Side.NORTH, null);
            Request request = new Request(end, end, new Route(members, 0), new Placement(), null, null);
            return new RouteContext(List.of(request), new RouteStyle(new DragState(1, 10)));
        }, () -> new ItemIterator(new ArrayList<>(paths.keySet())));
        builder.getLayouter().doLayout(graph);

        for (NodeItem item : paths.keySet())
            System.out.println("layout: edge " + item + " route" + graph.getPlacement(item).getRoute());
        for (Node cell : cells)
            System.out.println("layout: cell " + cell.getName() + " label " + cell.getValue("label")
                + ", row " + cell.getValue("row") + ", column " + cell.getValue("column"));
    }

    private static NodeItem edge(Position source, Position target) {
        return new NodeItem() {
            public Position getSource() { return source; }
            public Position getTarget() { return target; }
            public String toString() { return source.getIndex() + "->" + target.getIndex(); }
        };
    }
}
