package app.reflect;

/**
 * The identity of an edge: its graph and its two end nodes.
 */
public class EdgeItem
{
  private Object graph;
  private final Object source;
  private final Object target;

  public EdgeItem ( Object graph, Object source, Object target )
  {
    // graph may be changed later through setGraph; source and target never change.
    this.graph = graph;
    this.source = source;
    this.target = target;
  }

  /**
   * The graph that holds the edge, or null once the edge was removed from it.
   */
  public Object getGraph ()
  {
    return this.graph;
  }

  public void setGraph ( Object graph )
  {
    this.graph = graph;
  }

  public Object getSource ()
  {
    return this.source;
  }

  public Object getTarget ()
  {
    return this.target;
  }

  public boolean isSelfLoop ()
  {
    // A self loop needs the same end object; two equal but distinct nodes do not make one.
    return this.source == this.target;
  }
}
