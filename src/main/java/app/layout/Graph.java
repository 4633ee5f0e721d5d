package app.layout;

import app.layout.engine.rules.Placement;
import app.layout.engine.rules.RouteSetting;
import app.reflect.NodeItem;
import java.util.HashMap;

/**
 * The graph a layout runs on: its routing settings and the placement of each item.
 */
public class Graph
{
  private final RouteSetting settings;
  private final HashMap /* NodeItem -> Placement */ placements = new HashMap();

  public Graph(RouteSetting settings)
  {
    this.settings = settings;
  }

  public RouteSetting getSettings()
  {
    return settings;
  }

  /** The placement of an item, created empty on first use. */
  public Placement getPlacement(NodeItem item)
  {
    Placement placement = (Placement) placements.get(item);
    if(placement == null)
    {
      placement = new Placement();
      placements.put(item, placement);
    }
    return placement;
  }
}
