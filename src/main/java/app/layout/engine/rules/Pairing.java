package app.layout.engine.rules;

import app.reflect.Item;

/**
 * An item with its list.
 */
class Pairing
{
  final Item item;
  final Route list;

  /** The adjuster only marks the caller and is not kept */
  Pairing(ClusterAdjuster adjuster, Item item, Route list)
  {
    this.item = item;
    // The list object itself is kept, not a copy.
    this.list = list;
  }
}
