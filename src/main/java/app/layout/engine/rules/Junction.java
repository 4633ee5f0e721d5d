package app.layout.engine.rules;

import app.layout.Side;

/**
 * An end of a request: the side it is reached on and its entry (a FixedStep when it is fixed).
 */
public class Junction
{
  private final Side side;
  /**
   * An entry that is a FixedStep marks this end as fixed.
   */
  private final Object entry;

  public Junction(Side side, Object entry)
  {
    this.side = side;
    this.entry = entry;
  }

  public Side getSide()
  {
    return side;
  }

  public Object getEntry()
  {
    return entry;
  }
}
