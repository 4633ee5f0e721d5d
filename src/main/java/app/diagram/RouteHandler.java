package app.diagram;

import T.util.CellList;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

/**
 * Paints a whole element in place of the base painting.
 */
public interface RouteHandler {
    /**
     * Both variants get the selection flag, so the handler draws the selected look itself.
     */
    void paint(DiagramElement element, CellList bends, GeneralPath path, Graphics2D g, boolean selected);
    void paintSloppy(DiagramElement element, CellList bends, GeneralPath path, Graphics2D g, boolean selected);
}
