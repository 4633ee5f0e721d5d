package app.layout.engine.rules;

import app.layout.Graph;
import app.layout.Model;

/**
 * What the rules of a layout run on.
 */
public class StepContext
{
  private final Graph graph;
  private final ContextFactory factory;
  /**
   * Stays null when built with the public constructor; only the package constructor sets the model
   * and bindings.
   */
  private Model model;
  private Store bindings;

  public StepContext(Graph graph, ContextFactory factory)
  {
    this.graph = graph;
    this.factory = factory;
  }

  /** A context whose rules run over the items of model, with the store's bindings. */
  StepContext(Graph graph, ContextFactory factory, Model model, Store bindings)
  {
    // Graph and factory are set first through the public constructor, then the model and bindings.
    this(graph, factory);
    this.model = model;
    this.bindings = bindings;
  }

  public Graph getGraph()
  {
    return graph;
  }

  public ContextFactory getFactory()
  {
    return factory;
  }

  public Model getModel()
  {
    return model;
  }

  Store getBindings()
  {
    return bindings;
  }
}
