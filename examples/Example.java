import T.util.ListCell;
import app.diagram.Bend;
import app.diagram.DiagramElement;
import app.diagram.EdgePath;
import app.diagram.EditorPanel;
import app.diagram.GraphLayouter;
import app.diagram.OrthogonalEdgeEditor;
import app.diagram.PathCalculator;
import app.diagram.SettingsRegistry;
import app.reflect.EdgeItem;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.Map;

/**
 * Uses each part of the library once and prints what came back.
 */
public class Example {
    public static void main(String[] args) {
        element();
        drag();
    }

    /** Registers a profile whose path runs in elbows, applies it to an edge and reads the route back. */
    @SuppressWarnings("unchecked")
    static void element() {
        GraphLayouter graph = new GraphLayouter();
        EdgeItem edge = graph.createEdge(graph.createNode(0, 0, 40, 40), graph.createNode(200, 100, 40, 40));
        SettingsRegistry registry = DiagramElement.getFactory();
        Map<Class, Object> components = registry.getDefaultFactories();
        // Our own component: from each point go along x first, then along y to the next one.
        components.put(PathCalculator.class, (PathCalculator) (element, bends, path, source, target) -> {
            path.reset();
            double y = source.getY();
            path.moveTo(source.getX(), y);
            for (ListCell cell = bends.firstCell(); cell != null; cell = cell.next()) {
                Bend bend = (Bend) cell.getValue();
                path.lineTo(bend.getX(), y);
                path.lineTo(bend.getX(), y = bend.getY());
            }
            path.lineTo(target.getX(), y);
            path.lineTo(target.getX(), target.getY());
            return 1;
        });
        registry.loadProfile("elbow", components);
        DiagramElement path = (DiagramElement) graph.getPath(edge);
        path.setLabel("elbow");
        Rectangle2D bounds = new Rectangle2D.Double(20, 20, 0, 0);
        path.expandBounds(bounds);
        System.out.println("element: profile " + path.getLabel() + ", bounds " + bounds.getWidth() + " x "
            + bounds.getHeight() + ", corner (220,20) on the path: " + path.containsPoint(220, 20));
    }

    /** Drags the middle of a straight edge down by mouse events on a view: the edge gets a Z. */
    static void drag() {
        GraphLayouter graph = new GraphLayouter();
        EdgeItem edge = graph.createEdge(graph.createNode(0, 0, 40, 40), graph.createNode(200, 0, 40, 40));
        EditorPanel view = new EditorPanel();
        view.setGraph(graph);
        new OrthogonalEdgeEditor().activate(view);
        EdgePath path = graph.getPath(edge);
        String before = bends(path);
        int[][] steps = {{MouseEvent.MOUSE_PRESSED, 20}, {MouseEvent.MOUSE_DRAGGED, 60}, {MouseEvent.MOUSE_RELEASED, 60}};
        for (int[] step : steps) {
            int mods = step[0] == MouseEvent.MOUSE_RELEASED ? 0 : InputEvent.BUTTON1_DOWN_MASK;
            int button = step[0] == MouseEvent.MOUSE_DRAGGED ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1;
            view.dispatchEvent(new MouseEvent(view, step[0], 0, mods, 120, step[1], 1, false, button));
        }
        System.out.println("drag: (120,20) to (120,60), bends before [" + before + "] after [" + bends(path) + "]");
    }

    private static String bends(EdgePath path) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < path.bendCount(); i++) {
            Bend bend = path.getBend(i);
            sb.append(i == 0 ? "" : " ").append("(" + (int) bend.getX() + "," + (int) bend.getY() + ")");
        }
        return sb.toString();
    }
}
