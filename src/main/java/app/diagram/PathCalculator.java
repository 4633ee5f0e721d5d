package app.diagram;

import T.util.CellList;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * Builds the path of an element from source over its bends to target; zero means nothing to draw.
 */
public interface PathCalculator {
    /**
     * Only a non-zero result means the element can be drawn; check it before painting.
     */
    byte computeDirection(DiagramElement element, CellList bends, GeneralPath path, Point2D source, Point2D target);
}
