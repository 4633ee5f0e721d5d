package app.layout;

/**
 * Keys of the properties of a graph.
 */
public enum GraphProperty
{
  /** The error style a guarded layout leaves on the graph */
  GUARD,
  /** The grid whose cells take the labels */
  GRID
}
