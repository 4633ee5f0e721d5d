/*
 * Declares the two point tests an element hands off: containment on its path, and which segment a
 * point hits.
 */
package app.diagram;

import T.util.CellList;
import java.awt.geom.GeneralPath;

/**
 * Hit tests an element.
 */
public interface HitTester {
    boolean containsPoint(DiagramElement element, CellList bends, GeneralPath path, double x, double y);
    int hitSegment(DiagramElement element, CellList bends, GeneralPath path, double x, double y);
}
