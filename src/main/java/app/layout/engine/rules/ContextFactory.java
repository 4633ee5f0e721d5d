package app.layout.engine.rules;

import app.reflect.NodeItem;

/** Makes the route context (the requests) of an item. */
public interface ContextFactory
{
  /**
   * The returned requests are listed from the item's target toward its source.
   */
  RouteContext create(NodeItem item, RouteSetting setting);
}
