package app.layout.engine.rules;

import app.layout.Side;

/**
 * One result of a path query: a node reached on a side, the offset it is reached at and the
 * passage interval on the face.
 */
public class Waypoint
{
  private final Node node;
  private final Side side;
  private final Span offset;
  private final Span width;

  /**
   * All four values are kept as given; nothing is checked.
   */
  public Waypoint(Node node, Side side, Span offset, Span width)
  {
    this.node = node;
    this.side = side;
    this.offset = offset;
    this.width = width;
  }

  public Node getNode()
  {
    return node;
  }

  public Side getSide()
  {
    return side;
  }

  public Span getOffset()
  {
    return offset;
  }

  public Span getWidth()
  {
    return width;
  }
}
