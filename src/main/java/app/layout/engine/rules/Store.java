package app.layout.engine.rules;

import app.reflect.Filter;
import app.reflect.Item;
import java.util.HashMap;
import java.util.HashSet;

/**
 * What the rules know of the items: whether grouping is on, each item's entry and binding, the
 * items that are bound, and the scope splits run in.
 */
class Store
{
  /** The binding of an item that has none of its own */
  private static final Binding NONE = () -> 0.0;

  /**
   * Keys are items, found by their equals and hashCode.
   */
  private final HashMap /* Item -> Entry */ entries = new HashMap();
  private final HashMap /* Item -> Binding */ bindings = new HashMap();
  private final HashSet /* Item */ bound = new HashSet();
  /**
   * One scope per store, handed to every split run on it.
   */
  private final Scope scope = new Scope();
  private boolean groupingEnabled;

  boolean isGroupingEnabled()
  {
    return groupingEnabled;
  }

  void setGroupingEnabled(boolean groupingEnabled)
  {
    this.groupingEnabled = groupingEnabled;
  }

  /** The entry of the item, or null */
  Entry entryFor(Item item)
  {
    return (Entry) entries.get(item);
  }

  void setEntry(Item item, Entry entry)
  {
    entries.put(item, entry);
  }

  /** The binding of the item; one of weight 0.0 until one is set */
  Binding bindingFor(Item item)
  {
    Binding binding = (Binding) bindings.get(item);
    // An item without a binding gets the shared NONE, whose weight is 0.0; nothing is stored for
    // it.
    return binding == null ? NONE : binding;
  }

  /** Replaces the binding of the item, with a plain binding or a rating */
  void setRating(Item item, Binding binding)
  {
    bindings.put(item, binding);
  }

  /** True when the item is bound: it then offers its group no members */
  boolean isBound(Item item, Filter filter)
  {
    // Only membership in the bound set is looked at.
    return bound.contains(item);
  }

  void setBound(Item item, boolean isBound)
  {
    // Adding an item already bound, or removing one not bound, leaves the set as it was.
    if (isBound)
      bound.add(item);
    else
      bound.remove(item);
  }

  /** Gives each item back the binding its rating from an earlier run wraps */
  void clearRatings()
  {
    // The set of items is kept; only Rating values are unwrapped, other bindings stay as they are.
    bindings.replaceAll((item, binding) -> binding instanceof Rating ? Rating.bindingOf((Rating) binding) : binding);
  }

  Scope getScope()
  {
    return scope;
  }
}
