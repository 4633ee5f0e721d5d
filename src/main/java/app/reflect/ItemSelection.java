package app.reflect;

import java.util.Collections;

/**
 * A selection of one edge.
 */
public class ItemSelection
{
  private final EdgeItem edge;

  public ItemSelection ( EdgeItem edge )
  {
    this.edge = edge;
  }

  public EdgeSelectionIterator cursor ()
  {
    return new EdgeSelectionIterator ( Collections.singleton ( edge ) );
  }
}
