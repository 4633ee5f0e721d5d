package app.reflect;

/**
 * Told by a graph while it is being edited: an edge of the graph was removed.
 */
public interface EdgeOverlay
{
  /**
   * Called with the edge that has just been removed.
   */
  void edgeRemoved ( EdgeItem edge );
}
