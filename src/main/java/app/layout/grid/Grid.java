package app.layout.grid;

import app.layout.Graph;
import app.layout.GraphProperty;
import app.reflect.SortableList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The rows and columns of a graph's grid and the label assigned to each cell.
 */
public class Grid
{
  private final SortableList rows = new SortableList();
  private final SortableList columns = new SortableList();
  /**
   * The key is a two-element list; lists compare by their elements, so a new list of the same
   * column and row finds the entry.
   */
  private final HashMap /* [Slot, Band] -> Assignment */ assignments = new HashMap();

  /** The grid the graph holds as its GRID property, or null. */
  public static Grid of(Graph graph)
  {
    return (Grid) graph.getProperty(GraphProperty.GRID);
  }

  public SortableList getRows()
  {
    return rows;
  }

  public SortableList getColumns()
  {
    return columns;
  }

  /** The label of the cell of the column and row, or null. */
  public Assignment assignmentFor(Slot column, Band row)
  {
    // null when nothing was assigned to that column and row.
    return (Assignment) assignments.get(Arrays.asList(column, row));
  }

  public void assign(Slot column, Band row, Assignment label)
  {
    // Assigning the same column and row again replaces the label.
    assignments.put(Arrays.asList(column, row), label);
  }
}
