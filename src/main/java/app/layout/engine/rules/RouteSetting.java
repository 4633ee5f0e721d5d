package app.layout.engine.rules;

import app.geom.Bounds;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The settings of a routing run: the graph bounds, the junction index and the cells a route may
 * pass through.
 */
public class RouteSetting
{
  private final Bounds bounds;
  private final NodeIndex index;
  private final List /* Node */ cells;

  public RouteSetting(Bounds bounds, NodeIndex index, List cells)
  {
    this.bounds = bounds;
    this.index = index;
    this.cells = cells;
  }

  public Bounds getBounds()
  {
    return bounds;
  }

  public NodeIndex getIndex()
  {
    return index;
  }

  /** The cells that share a boundary segment with node, in the order of the cell list. */
  public List getCandidates(Node node)
  {
    final double offset = 1e-06;
    ArrayList neighbours = new ArrayList();
    for(Iterator iter = cells.iterator(); iter.hasNext(); )
    {
      Node cell = (Node) iter.next();
      boolean besideX = Math.abs(cell.getLeft() - node.getRight()) < offset || Math.abs(cell.getRight() - node.getLeft()) < offset;
      boolean besideY = Math.abs(cell.getBottom() - node.getTop()) < offset || Math.abs(cell.getTop() - node.getBottom()) < offset;
      double overlapX = Math.min(cell.getRight(), node.getRight()) - Math.max(cell.getLeft(), node.getLeft());
      double overlapY = Math.min(cell.getTop(), node.getTop()) - Math.max(cell.getBottom(), node.getBottom());
      if(besideX && overlapY > offset || besideY && overlapX > offset)
        neighbours.add(cell);
    }
    return neighbours;
  }
}
