package app.layout;

import app.layout.engine.rules.Placement;
import app.layout.engine.rules.RouteSetting;
import app.reflect.NodeItem;
import java.util.HashMap;

/**
 * The graph a layout runs on: its routing settings, the placement of each item, its properties
 * and the labels of its edges.
 */
public class Graph
{
  private final RouteSetting settings;
  /**
   * Keys match by equals and hashCode of the items.
   */
  private final HashMap /* NodeItem -> Placement */ placements = new HashMap();
  private final HashMap /* GraphProperty -> Object */ properties = new HashMap();
  private final HashMap /* NodeItem -> EdgeLabel[] */ edgeLabels = new HashMap();

  public Graph(RouteSetting settings)
  {
    // Stored as given, null included.
    this.settings = settings;
  }

  public RouteSetting getSettings()
  {
    return settings;
  }

  /** The placement of an item, created empty on first use. */
  public Placement getPlacement(NodeItem item)
  {
    // A lookup on an unknown item adds an empty placement, so this never returns null.
    Placement placement = (Placement) placements.get(item);
    if(placement == null)
    {
      placement = new Placement();
      placements.put(item, placement);
    }
    return placement;
  }

  public Object getProperty(GraphProperty key)
  {
    // Null both for a missing key and for a stored null.
    return properties.get(key);
  }

  public void setProperty(GraphProperty key, Object value)
  {
    // A null value is stored, not removed; only removeProperty deletes a key.
    properties.put(key, value);
  }

  public void removeProperty(GraphProperty key)
  {
    properties.remove(key);
  }

  /** The labels of an edge; null when none were set. */
  public EdgeLabel[] edgeLabelsOf(NodeItem edge)
  {
    return (EdgeLabel[]) edgeLabels.get(edge);
  }

  public void setEdgeLabels(NodeItem edge, EdgeLabel[] labels)
  {
    // The array itself is kept, so later changes to it change the labels.
    edgeLabels.put(edge, labels);
  }
}
