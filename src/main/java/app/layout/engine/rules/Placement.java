package app.layout.engine.rules;

/** The placement of a target or request: the route a layout kept for it. */
public class Placement
{
  private Route route;

  public Route getRoute()
  {
    return route;
  }

  void setRoute(Route route)
  {
    // RuleEngine.run sets null when an item starts, then sets the route found on its first step.
    this.route = route;
  }
}
