package app.diagram;

import T.util.CellList;

/**
 * Does all bend-list work of an element. Where 1 means right before ref.
 */
public interface BendHandler {
    /**
     * Where 1 puts bend right before ref, other values right after it.
     */
    void addBend(DiagramElement element, CellList bends, Bend bend, Bend ref, int where);
    Bend removeBend(DiagramElement element, CellList bends, Bend bend);
    Bend addBendAt(DiagramElement element, CellList bends, double x, double y, Bend ref, int where);
    void moveBend(DiagramElement element, CellList bends, Bend bend, double x, double y);
    Bend bendAt(DiagramElement element, CellList bends, double x, double y);
    int getMaxBends(DiagramElement element);
}
