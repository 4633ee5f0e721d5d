/*
 * Rebuilds the element's path as straight segments from source through each bend in list order to
 * target, dropping whatever the path held before.
 */
package app.diagram;

import T.util.CellList;
import T.util.ListCell;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * Draws the straight polyline from source over the bends to target.
 */
public class DefaultPathCalculator implements PathCalculator {
    public byte computeDirection(DiagramElement element, CellList bends, GeneralPath path, Point2D source, Point2D target) {
        path.reset();
        path.moveTo(source.getX(), source.getY());
        for (ListCell cell = bends.firstCell(); cell != null; cell = cell.next()) {
            Bend bend = (Bend) cell.getValue();
            path.lineTo(bend.getX(), bend.getY());
        }
        path.lineTo(target.getX(), target.getY());
        // Always nonzero, so even a path with no bends counts as drawable.
        return 1;
    }
}
