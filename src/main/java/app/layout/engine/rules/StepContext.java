package app.layout.engine.rules;

import app.layout.Graph;

/**
 * What the rules of a layout run on.
 */
public class StepContext
{
  private final Graph graph;
  private final ContextFactory factory;

  public StepContext(Graph graph, ContextFactory factory)
  {
    this.graph = graph;
    this.factory = factory;
  }

  public Graph getGraph()
  {
    return graph;
  }

  public ContextFactory getFactory()
  {
    return factory;
  }
}
