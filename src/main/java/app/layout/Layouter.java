package app.layout;

/**
 * Lays out a graph.
 */
public interface Layouter
{
  boolean canLayout(Graph graph);

  /**
   * Works on the graph in place and returns nothing; ask canLayout first.
   */
  void doLayout(Graph graph);
}
