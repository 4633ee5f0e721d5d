/*
 * Keeps an element's bends in a plain CellList. Inserts, removals and moves edit the list or the
 * bend's fields and then invalidate the element; hit tests scan the list in order.
 */
package app.diagram;

import T.util.CellList;
import T.util.ListCell;

/**
 * Plain list work on the bends. Every change invalidates the element.
 */
public class DefaultBendHandler implements BendHandler {
    public void addBend(DiagramElement element, CellList bends, Bend bend, Bend ref, int where) {
        // A null ref, or one not in the list, makes findCell return null, so the bend is appended;
        // where 1 inserts before ref, anything else after it.
        bends.insert(bend, bends.findCell(ref), where == 1);
        element.invalidate();
    }

    public Bend removeBend(DiagramElement element, CellList bends, Bend bend) {
        ListCell cell = bends.findCell(bend);
        // A bend not in the list gives null and leaves the element valid.
        if (cell == null) {
            return null;
        }
        bends.remove(cell);
        element.invalidate();
        return bend;
    }

    public Bend addBendAt(DiagramElement element, CellList bends, double x, double y, Bend ref, int where) {
        Bend bend = new Bend(element, x, y);
        addBend(element, bends, bend, ref, where);
        return bend;
    }

    public void moveBend(DiagramElement element, CellList bends, Bend bend, double x, double y) {
        bend.x = x;
        bend.y = y;
        element.invalidate();
    }

    /** The first bend within the hit tolerance, or null. */
    public Bend bendAt(DiagramElement element, CellList bends, double x, double y) {
        for (ListCell cell = bends.firstCell(); cell != null; cell = cell.next()) {
            Bend bend = (Bend) cell.getValue();
            // A square test, not a circle: a bend at (10,10) is hit from (13,7) but not from
            // (13.5,10).
            if (Math.abs(bend.x - x) <= EdgePath.TOLERANCE && Math.abs(bend.y - y) <= EdgePath.TOLERANCE) {
                return bend;
            }
        }
        return null;
    }

    public int getMaxBends(DiagramElement element) {
        return Integer.MAX_VALUE;
    }
}
