package app.diagram;

import T.util.CellList;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * Sets or extends the bounds of an element.
 */
public interface DragHandler {
    /**
     * bounds is both input and result.
     */
    void calculateBounds(DiagramElement element, CellList bends, GeneralPath path, Rectangle2D bounds);
}
