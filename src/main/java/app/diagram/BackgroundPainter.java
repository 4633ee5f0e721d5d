package app.diagram;

import java.awt.Graphics2D;

/**
 * Paints behind an element.
 */
public interface BackgroundPainter {
    /**
     * Paints the area behind this element into g.
     */
    void paintBackground(DiagramElement element, Graphics2D g);
}
