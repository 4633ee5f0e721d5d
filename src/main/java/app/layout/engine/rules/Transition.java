package app.layout.engine.rules;

import app.layout.Side;

/**
 * A step from one member to the next: it leaves its entry node through fromSpan on fromSide and
 * arrives on toSpan heading toSide. Its hops are the turns it makes.
 */
public class Transition
{
  private final Node entryNode;
  private final Span fromSpan;
  private final Span toSpan;
  private final Side fromSide;
  private final Side toSide;
  private final int offset;

  /**
   * The owner (the routed item or the route context that made the step) is not kept; offset is the
   * hop number before this transition.
   */
  public Transition(Object owner, Node entryNode, Span fromSpan, Span toSpan, Side fromSide, Side toSide, int offset)
  {
    // The owner argument is not stored, so a transition never refers back to it.
    this.entryNode = entryNode;
    this.fromSpan = fromSpan;
    this.toSpan = toSpan;
    this.fromSide = fromSide;
    this.toSide = toSide;
    this.offset = offset;
  }

  /** 0 when the side is kept, 2 when it reverses and 1 for a turn. */
  public int getCount()
  {
    // Same side gives 0, the opposite side 2, any other side 1: leaving north and arriving east
    // counts one hop.
    return fromSide == toSide ? 0 : toSide == fromSide.opposite() ? 2 : 1;
  }

  public int getOffset()
  {
    return offset;
  }

  /** The hop number after this transition. */
  public int getIndex()
  {
    // For example, offset 3 and a reversing side give index 5.
    return offset + getCount();
  }

  public Node getEntryNode()
  {
    return entryNode;
  }

  public Span getFromSpan()
  {
    return fromSpan;
  }

  public Span getToSpan()
  {
    return toSpan;
  }

  public Side getFromSide()
  {
    return fromSide;
  }

  public Side getToSide()
  {
    return toSide;
  }
}
