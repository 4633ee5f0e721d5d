package app.layout.engine.rules;

import app.layout.Graph;
import app.layout.Layouter;
import app.layout.Model;
import app.reflect.Check;
import app.reflect.NodeItem;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Lays out a graph: a RuleEngine routes the items of the model with a ClusterAdjuster attached,
 * then a LabelPlacer places the labels of the graph's grid and applies them to the graph's cells.
 * Callers run it through the Layouter it hands out.
 */
public class LayoutBuilder
{
  private final ContextFactory factory;
  private final Model model;
  private final HashMap /* NodeItem -> RuleEntry */ entries = new HashMap();
  private final RuleEngine engine = new RuleEngine();
  private final ClusterAdjuster adjuster = new ClusterAdjuster();
  private final LabelPlacer placer = new LabelPlacer();
  private final LayoutGuard guard = new LayoutGuard(this);
  final Store store = new Store();
  /** Which edges have label data; none until set */
  private LabelDataProvider labelData = edge -> false;
  /** Whether the graph's labels of an edge count when its rules gave it none */
  private boolean integratedLabels;
  /** The steps in a row the engine gives each item; later steps refine the list of the first */
  private int steps = 1;

  /**
   * @param factory  makes the requests of each item
   * @param model    the items to route, in order
   */
  public LayoutBuilder(ContextFactory factory, Model model)
  {
    this.factory = factory;
    this.model = model;
  }

  /** The layouter that runs this builder's layout under its guard */
  public Layouter getLayouter()
  {
    return guard;
  }

  /** The error style the guard keeps in the graph after each layout; null removes it */
  public void setErrorStyle(Check errorStyle)
  {
    guard.setErrorStyle(errorStyle);
  }

  /** Whether edges that share a source and an entry key are routed as a group */
  public void setGroupingEnabled(boolean groupingEnabled)
  {
    store.setGroupingEnabled(groupingEnabled);
  }

  /** The edge's group key; null leaves it out of every group */
  public void setEntry(NodeItem edge, Object key)
  {
    // A null key makes the entry ignored, so the edge joins no group.
    store.setEntry(edge, new Entry(key, key == null));
  }

  public void setWeight(NodeItem edge, double weight)
  {
    // The lambda captures the value, so a later setWeight replaces the binding rather than
    // changing it.
    store.setRating(edge, () -> weight);
  }

  /** A bound edge offers its group no members */
  public void setBound(NodeItem edge, boolean bound)
  {
    store.setBound(edge, bound);
  }

  /** The labels the rules gave the edge; add to it to give it more */
  public List getRuleLabels(NodeItem edge)
  {
    // This is the live list. Entries are never removed, so it persists across layouts.
    return entriesOf(this, edge).getLabels();
  }

  /** Which edges have label data */
  public void setLabelData(LabelDataProvider labelData)
  {
    this.labelData = labelData;
  }

  public void setIntegratedLabels(boolean integratedLabels)
  {
    this.integratedLabels = integratedLabels;
  }

  public void setSteps(int steps)
  {
    // A value below 1 runs no step, but each item's placement is still reset to null.
    this.steps = steps;
  }

  /** Routes the edges whose labels are available (see EdgeLabelPredicate), then places labels */
  void layoutInternal(Graph graph)
  {
    StepContext context = new StepContext(graph, factory, model, store);
    store.clearRatings();
    // Attached before the engine runs and detached in finally, so onDetach runs even when a step
    // throws.
    adjuster.onAttach(context);
    try
    {
      engine.run(context, adjuster, new EdgeLabelPredicate(this, labelData, integratedLabels, graph), steps);
    }
    finally
    {
      adjuster.onDetach();
    }
    // Placement runs only after routing ends and the adjuster is detached. placeLabels first drops
    // earlier placements.
    placer.placeLabels(context, graph.getSettings());
    for (Iterator iter = graph.getSettings().getCells().iterator(); iter.hasNext();)
    {
      // The settings' cells are cast to Node, so another element type throws ClassCastException.
      Node node = (Node) iter.next();
      // Old values are cleared before new ones are applied, so nothing from an earlier layout
      // stays.
      placer.clearLabelValues(node);
      placer.applyLabelValues(node);
    }
  }

  /** The builder's entry for the edge, created on first use */
  static RuleEntry entriesOf(LayoutBuilder builder, NodeItem edge)
  {
    RuleEntry entry = (RuleEntry) builder.entries.get(edge);
    if (entry == null)
    {
      entry = new RuleEntry();
      builder.entries.put(edge, entry);
    }
    return entry;
  }
}
