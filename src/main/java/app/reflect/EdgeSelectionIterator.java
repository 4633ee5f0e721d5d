package app.reflect;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Iterates a snapshot of edges, so the edges may be deselected while iterating.
 */
public class EdgeSelectionIterator
{
  private final List edges;
  private int index;

  public EdgeSelectionIterator ( Collection edges )
  {
    // The collection is copied here, so removing or deselecting edges meanwhile changes nothing in
    // the walk.
    this.edges = new ArrayList ( edges );
  }

  public boolean ok ()
  {
    return index < edges.size ();
  }

  public EdgeItem edge ()
  {
    // Call only while ok() is true.
    return (EdgeItem)edges.get ( index );
  }

  public void next ()
  {
    index++;
  }
}
