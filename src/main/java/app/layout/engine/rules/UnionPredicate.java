package app.layout.engine.rules;

import app.data.Predicate;
import app.reflect.Check;
import app.reflect.Condition;

/**
 * A Predicate that holds when the first condition or the optional second check holds.
 */
class UnionPredicate extends Predicate
{
  private final Condition first;
  private final Check second;

  public UnionPredicate(Condition first, Check second)
  {
    this.first = first;
    this.second = second;
  }

  public boolean getBool(Object obj)
  {
    // The second check runs only when the first fails. A null check means only the first condition
    // counts.
    if(first.getBool(obj)) return true;
    if(second == null) return false;
    return second.getBool(obj);
  }
}
