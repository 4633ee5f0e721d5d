package app.layout.engine.rules;

import app.layout.Graph;
import app.layout.GraphProperty;
import app.layout.Layouter;
import app.reflect.Check;

/**
 * Runs the layout of a LayoutBuilder. Once an error style has been set, the
 * guard property of the graph is updated after the layout, whether it
 * completes or throws.
 */
class LayoutGuard implements Layouter
{
  private final LayoutBuilder builder;
  private Check errorStyle;
  /**
   * Set once setErrorStyle is called, even with null. Until then doLayout leaves the guard
   * property untouched.
   */
  private boolean errorStyleSet;

  /**
   * Create a new LayoutGuard that handles the layout of a graph for a LayoutBuilder
   *
   * @param builder  the builder that performs the layout
   */
  LayoutGuard(LayoutBuilder builder)
  {
    this.builder = builder;
  }

  /**
   * Accepts any graph.
   */
  public boolean canLayout(Graph graph) {
    return true;
  }

  public void doLayout(Graph graph)
  {
    // The guard property is updated before the throwable is rethrown, so a failed layout leaves
    // the same guard state as a completed one.
    try {
      builder.layoutInternal(graph);
    } catch(Throwable th) {
      if(errorStyleSet)
      {
        if (errorStyle != null) {
          graph.setProperty(GraphProperty.GUARD, errorStyle);
          if (BaseRule.DEBUG) graph.removeProperty(GraphProperty.GUARD);
        } else
          graph.removeProperty(GraphProperty.GUARD);
      }
      throw th;
    }
    if(errorStyleSet)
    {
      if(errorStyle != null)
      {
        graph.setProperty(GraphProperty.GUARD, errorStyle);
        if (!BaseRule.DEBUG) return;
      }
      graph.removeProperty(GraphProperty.GUARD);
    }
  }

  /**
   * Sets the error style that is stored in the guard property of the graph
   * after layout; <tt>null</tt> removes that property instead.
   *
   * @param errorStyle  <tt>Check</tt> that contains the definition of the error style to use
   */
  void setErrorStyle(Check errorStyle)
  {
    this.errorStyle = errorStyle;
    errorStyleSet = true;
  }
}
