import T.util.ListCell;
import app.diagram.Bend;
import app.diagram.DiagramElement;
import app.diagram.GraphLayouter;
import app.diagram.PathCalculator;
import app.diagram.SettingsRegistry;
import app.reflect.EdgeItem;
import java.awt.geom.Rectangle2D;
import java.util.Map;

/**
 * Uses each part of the library once and prints what came back.
 */
public class Example {
    public static void main(String[] args) {
        element();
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
}
