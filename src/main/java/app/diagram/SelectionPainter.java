package app.diagram;

import T.util.CellList;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

/**
 * Paints the selection decoration of an element.
 */
public interface SelectionPainter {
    /**
     * Gets the built path, so the decoration follows the drawn route.
     */
    void paintSelection(DiagramElement element, CellList bends, GeneralPath path, Graphics2D g);
}
