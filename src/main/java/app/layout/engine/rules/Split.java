package app.layout.engine.rules;

import app.reflect.Pending;
import java.util.ArrayList;
import java.util.List;

/**
 * Splits items whose lists run alike at an index: the first cell keeps its member there, every
 * later cell gets a replacement with a limit of its own (1, 2, ...) for its member there.
 */
class Split
{
  /**
   * Each cell's options route is read up to index + 1; cells.get(0) must exist.
   */
  private final List /* Cell */ cells;
  private final int index;
  private final Scope scope;

  Split(List cells, int index, Scope scope)
  {
    this.cells = cells;
    this.index = index;
    this.scope = scope;
  }

  /** Returns the further split of the cells whose lists still run alike at the next index. */
  Pending split()
  {
    Pending parts = new Pending();
    Route first = ((Cell) cells.get(0)).options;
    ArrayList alike = new ArrayList();
    alike.add(cells.get(0));
    for (int i = 1; i < cells.size(); i++)
    {
      Cell cell = (Cell) cells.get(i);
      // The loop starts at 1, so the first cell keeps its member at index and the i-th later cell
      // gets Limit(i).
      cell.replacements.put(cell.options.getNodeAt(index), new Replacement(new Limit(i)));
      // Both lists need a member at index + 1, and only the same node, compared by identity, keeps
      // a cell alike.
      if (first.getNodeCount() > index + 1 && cell.options.getNodeCount() > index + 1
        && cell.options.getNodeAt(index + 1).getNode() == first.getNodeAt(index + 1).getNode())
      {
        alike.add(cell);
      }
    }
    // alike always holds the first cell, so one entry means nothing is left to split.
    if (alike.size() > 1)
    {
      parts.add(new Split(alike, index + 1, scope));
    }
    return parts;
  }
}
