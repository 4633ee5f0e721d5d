package app.diagram;

import T.util.CellList;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

/**
 * Paints the highlight of a selected element.
 */
public interface HighlightPainter {
    /**
     * It gets the element's bends and path ready-built, so it need not rebuild the route.
     */
    void paintHighlight(DiagramElement element, CellList bends, GeneralPath path, Graphics2D g);
}
