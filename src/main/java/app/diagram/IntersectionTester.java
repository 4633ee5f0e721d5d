package app.diagram;

import T.util.CellList;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * Tests an element against a region.
 */
public interface IntersectionTester {
    /**
     * It gets the built path and bends like the other profile components.
     */
    boolean intersects(DiagramElement element, CellList bends, GeneralPath path, Rectangle2D region, boolean enclosed);
}
