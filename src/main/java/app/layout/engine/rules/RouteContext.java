package app.layout.engine.rules;

import java.util.List;

/**
 * The requests of one item, listed from the item's target toward its source, and their style.
 */
public class RouteContext
{
  private final List /* Request */ requests;
  private final RouteStyle style;

  public RouteContext(List requests, RouteStyle style)
  {
    this.requests = requests;
    this.style = style;
  }

  public List getRequests()
  {
    // The order matters: target first, source last. RuleEngine.step sets them in this order.
    return requests;
  }

  public RouteStyle getStyle()
  {
    return style;
  }
}
