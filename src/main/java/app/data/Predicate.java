package app.data;

import app.reflect.Condition;

/**
 * A condition on one object.
 */
public abstract class Predicate implements Condition
{
  /**
   * True when obj meets this condition.
   */
  public abstract boolean getBool(Object obj);
}
