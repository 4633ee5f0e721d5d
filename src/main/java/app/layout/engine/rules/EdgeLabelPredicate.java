/*
 * Decides whether an edge item's labels are accounted for: edges without label data pass, and
 * labeled edges pass only when the builder's rule entry lists labels or, with integrated edge
 * labeling on, the graph holds edge labels for the edge.
 */
package app.layout.engine.rules;

import app.data.Predicate;
import app.layout.EdgeLabel;
import app.layout.Graph;
import app.reflect.NodeItem;
import java.util.List;

class EdgeLabelPredicate extends Predicate
{
  private final LayoutBuilder builder;
  private final LabelDataProvider labelData;
  private final boolean useIntegratedEdgeLabeling;
  private final Graph graph;

  EdgeLabelPredicate(LayoutBuilder builder, LabelDataProvider labelData,
    boolean useIntegratedEdgeLabeling, Graph graph)
  {
    this.builder = builder;
    this.labelData = labelData;
    this.useIntegratedEdgeLabeling = useIntegratedEdgeLabeling;
    this.graph = graph;
  }

  public boolean getBool(Object obj)
  {
    NodeItem edge = (NodeItem) obj;
    if (!labelData.hasLabel(edge))
      return true;
    RuleEntry entry = LayoutBuilder.entriesOf(builder, edge);
    List list = entry.getLabels();
    // With no rule labels, the edge fails unless integrated labeling is on and the graph returns
    // at least one edge label; a null array counts as none.
    if (list == null || list.isEmpty())
    {
      if (useIntegratedEdgeLabeling)
      {
        EdgeLabel[] labels = graph.edgeLabelsOf(edge);
        if (labels == null || labels.length <= 0)
        {
          return false;
        }
      } else
      {
        return false;
      }
    }
    return true;
  }
}
