package app.layout.engine.rules;

import app.layout.Side;

/**
 * One step of a route: a node entered on a side over a span, with the transition that led into it,
 * the cost so far and a link to the member before it.
 */
public class GroupMember
{
  /** Set on both ends of a join. */
  public boolean pinned;

  /**
   * Only the node is final. The copy constructor shares it, so a copy stands on the same cell. No
   * equals override, so sets and maps compare members by identity.
   */
  private final Node node;
  private GroupMember previous;
  private Side side;
  private Span span;
  private boolean marked;
  private Transition exitTransition;
  private double cost;
  private Limit limit;
  /**
   * Members start enabled. RuleEngine.search sets true again on a candidate it takes.
   */
  private boolean enabled = true;

  public GroupMember(Node node)
  {
    this.node = node;
  }

  /** A copy of every field of member. */
  public GroupMember(GroupMember member)
  {
    // This is a shallow copy: the objects the fields refer to are shared. A setter on the copy
    // replaces only the copy's field.
    pinned = member.pinned;
    node = member.node;
    previous = member.previous;
    side = member.side;
    span = member.span;
    marked = member.marked;
    exitTransition = member.exitTransition;
    cost = member.cost;
    limit = member.limit;
    enabled = member.enabled;
  }

  public Node getNode()
  {
    return node;
  }

  public void setPrevious(GroupMember previous)
  {
    this.previous = previous;
  }

  /** The member before this one, as setPrevious linked it. */
  public GroupMember getAnchor()
  {
    return previous;
  }

  public Side getSide()
  {
    return side;
  }

  public void setSide(Side side)
  {
    this.side = side;
  }

  public Span getSpan()
  {
    return span;
  }

  public void setSpan(Span span)
  {
    this.span = span;
  }

  public boolean isMarked()
  {
    return marked;
  }

  public void setMarked(boolean marked)
  {
    this.marked = marked;
  }

  /** The transition that led into this member; null on the first member of a route. */
  public Transition getExitTransition()
  {
    return exitTransition;
  }

  public void setExitTransition(Transition exitTransition)
  {
    this.exitTransition = exitTransition;
  }

  public double getCost()
  {
    return cost;
  }

  public void setCost(double cost)
  {
    this.cost = cost;
  }

  public Limit getLimit()
  {
    return limit;
  }

  public void setLimit(Limit limit)
  {
    this.limit = limit;
  }

  public void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }
}
