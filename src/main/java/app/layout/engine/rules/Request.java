package app.layout.engine.rules;

/**
 * One routing request of an item: from a source junction to a target junction, with the route
 * found for it, its placement and an optional handler run when the request becomes current.
 */
public class Request
{
  private final Junction source;
  private final Junction target;
  private final Route route;
  private final Placement placement;
  private final Runnable handler;
  private final RequestOptions handlerOptions;

  public Request(Junction source, Junction target, Route route, Placement placement, Runnable handler, RequestOptions handlerOptions)
  {
    this.source = source;
    this.target = target;
    this.route = route;
    this.placement = placement;
    this.handler = handler;
    // The route and placement objects are shared, so later changes to them show through this
    // request.
    this.handlerOptions = handlerOptions;
  }

  public Junction getSource()
  {
    return source;
  }

  public Junction getTarget()
  {
    return target;
  }

  public Route getRoute()
  {
    return route;
  }

  public Placement getPlacement()
  {
    return placement;
  }

  public Runnable getHandler()
  {
    return handler;
  }

  public RequestOptions getHandlerOptions()
  {
    return handlerOptions;
  }
}
