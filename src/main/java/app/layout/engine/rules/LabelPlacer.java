package app.layout.engine.rules;

import app.geom.Bounds;
import app.layout.Graph;
import app.layout.grid.Assignment;
import app.layout.grid.Band;
import app.layout.grid.Grid;
import app.layout.grid.Slot;
import app.reflect.SortableList;
import java.util.Iterator;

/**
 * Places labels in the cells of the grid of a graph.
 */
class LabelPlacer extends LabelPlacerBase
{
  /**
   * Sorts the rows and columns of the graph's grid and records a placement
   * for every cell, updating the start and end of each row and column.
   */
  public void placeLabels(StepContext context, RouteSetting state)
  {
    final boolean DEBUG = BaseRule.DEBUG;
    super.placeLabels(context, state);

    final Graph graph = context.getGraph();
    final Grid grid = Grid.of(graph);
    if (grid == null) return;

    final SortableList rows = grid.getRows();
    final SortableList columns = grid.getColumns();
    // Sorting comes first because each cell begins where the previous band or slot ends.
    rows.sort(new EdgePath(this));
    columns.sort(new ByBoundaryComparator(this));

    int rowIndex = 0, columnIndex = 0;
    Band prevBand = null;

    for (Iterator bands = rows.iterator(); bands.hasNext();)
    {
      Band band = (Band) bands.next();
      // The first row starts at its origin start; later rows start at the previous start plus its
      // size, for example 10 + 20 = 30.
      double upper = prevBand == null? band.getOriginStart() : prevBand.getStart() + prevBand.getSize();
      double lower = band.getEnd();

      Slot prevSlot = null;
      for (Iterator slots = columns.iterator(); slots.hasNext();)
      {
        Slot slot = (Slot) slots.next();
        if (DEBUG) break;
        // Columns follow the same rule.
        double left = prevSlot == null? slot.getOriginStart() : prevSlot.getStart() + prevSlot.getSize();
        double right = slot.getEnd();

        Assignment asg = grid.assignmentFor(slot, band);
        // Bounds takes its values in the order upper, left, lower, right.
        Bounds bounds = new Bounds(upper, left, lower, right);
        LabelSlot labelSlot = new LabelSlot(asg, rowIndex, columnIndex, null);
        getPlacements().add(bounds, labelSlot);

        // Written back after the cell is recorded, so the next slot reads the updated values.
        slot.setStart(left);
        slot.setEnd(right);
        prevSlot = slot;
        columnIndex++;
      }
      band.setStart(upper);
      band.setEnd(lower);
      prevBand = band;

      // Column indices restart at zero for each row.
      columnIndex = 0;
      rowIndex++;
      if (DEBUG) break;
    }
  }

  /** Copies label, row and column of the placements of the given node into its properties */
  public void applyLabelValues(Node object)
  {
    final boolean DEBUG = BaseRule.DEBUG;
    for(final Iterator entries = getPlacements().entriesFor(object).iterator(); entries.hasNext(); )
    {
      final LabelEntry entry = (LabelEntry) entries.next();
      // Entries of other item types are ignored. If there are several LabelSlot entries, the last
      // one written wins.
      if (!(entry.getItem() instanceof LabelSlot)) continue;
      final LabelSlot labelSlot = (LabelSlot) entry.getItem();
      object.setProperty(LabelKeys.LABEL, LabelSlot.labelOf(labelSlot));
      object.setProperty(LabelKeys.ROW, new Integer(LabelSlot.rowOf(labelSlot)));
      object.setProperty(LabelKeys.COLUMN, new Integer(LabelSlot.columnOf(labelSlot)));
      if (DEBUG) break;
    }
  }

  /** Removes the label properties of the given node */
  public void clearLabelValues(Node object)
  {
    object.removeProperty(LabelKeys.LABEL);
    object.removeProperty(LabelKeys.ROW);
    object.removeProperty(LabelKeys.COLUMN);
  }
}
