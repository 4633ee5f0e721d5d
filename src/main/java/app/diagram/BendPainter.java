package app.diagram;

import T.util.CellList;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

/**
 * Paints the bends of an element.
 */
public interface BendPainter {
    /**
     * path is the element's drawn path; highlighted selects the highlighted form.
     */
    void paintBends(DiagramElement element, CellList bends, GeneralPath path, Graphics2D g, boolean highlighted);
}
