package app.layout.engine.rules;

import app.reflect.Item;

/**
 * The binding a ClusterAdjuster gives a grouped item: once the item's group is resolved its weight
 * is the group's; until then it is the weight of the binding it wraps.
 */
class Rating implements Binding
{
  private final Binding binding;
  private final ItemGroup group;

  Rating(ClusterAdjuster adjuster, Binding binding, Item item)
  {
    this.binding = binding;
    // The group is looked up once, at construction, from the adjuster's index.
    this.group = (ItemGroup) ClusterAdjuster.getGroupIndex(adjuster).get(item);
  }

  static Binding bindingOf(Rating rating)
  {
    return rating.binding;
  }

  public double getWeight()
  {
    // The result can change after construction: resolving the group switches from the wrapped
    // weight to the group's weight.
    return ItemGroup.isResolved(group) ? ItemGroup.weightOf(group) : binding.getWeight();
  }
}
