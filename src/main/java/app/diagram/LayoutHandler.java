package app.diagram;

import T.util.CellList;
import java.awt.geom.GeneralPath;

/**
 * Applies layout changes to an element.
 */
public interface LayoutHandler {
    /**
     * The path arrives already built; the changes are opaque to this interface.
     */
    void applyLayout(DiagramElement element, CellList bends, GeneralPath path, LayoutContext changes);
}
