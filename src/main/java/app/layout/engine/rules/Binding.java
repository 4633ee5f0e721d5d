package app.layout.engine.rules;

/**
 * What the store binds to an item: its weight.
 */
interface Binding
{
  /**
   * For a Rating, the answer changes once its group is resolved, so read it on each use.
   */
  double getWeight();
}
