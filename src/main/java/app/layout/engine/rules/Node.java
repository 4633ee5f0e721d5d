package app.layout.engine.rules;

import app.layout.Side;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * A routing cell: a named rectangle with left <= right and, since y grows upward, bottom <= top.
 */
public class Node
{
  private final String name;
  private final double left;
  private final double bottom;
  private final double right;
  private final double top;
  private final HashMap properties = new HashMap();

  public Node(String name, double left, double bottom, double right, double top)
  {
    this.name = name;
    this.left = left;
    this.bottom = bottom;
    this.right = right;
    this.top = top;
  }

  public String getName()
  {
    return name;
  }

  public double getLeft()
  {
    return left;
  }

  public double getRight()
  {
    return right;
  }

  public double getTop()
  {
    return top;
  }

  public double getBottom()
  {
    return bottom;
  }

  /** The face on the axis, with the side's code as its code. */
  Span spanOn(Axis axis)
  {
    Side side = axis.getSide();
    if(side == Side.NORTH || side == Side.SOUTH)
      return new Span(right, left, side == Side.NORTH ? top : bottom, side.getCode());
    return new Span(top, bottom, side == Side.EAST ? right : left, side.getCode());
  }

  /** The smallest node enclosing all nodes of the list, or null for an empty list. */
  public static Node unionOf(List nodes)
  {
    if(nodes.isEmpty()) return null;
    double left = Double.POSITIVE_INFINITY, bottom = Double.POSITIVE_INFINITY;
    double right = Double.NEGATIVE_INFINITY, top = Double.NEGATIVE_INFINITY;
    for(Iterator iter = nodes.iterator(); iter.hasNext(); )
    {
      Node node = (Node) iter.next();
      left = Math.min(left, node.left);
      bottom = Math.min(bottom, node.bottom);
      right = Math.max(right, node.right);
      top = Math.max(top, node.top);
    }
    return new Node(null, left, bottom, right, top);
  }

  public void setProperty(Object key, Object value)
  {
    properties.put(key, value);
  }

  public void removeProperty(Object key)
  {
    properties.remove(key);
  }
}
