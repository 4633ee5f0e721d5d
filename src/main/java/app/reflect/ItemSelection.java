package app.reflect;

import java.util.Collections;

/**
 * A selection of items: one edge for the editor, or a node set for the layout rules.
 */
public class ItemSelection
{
  private EdgeItem edge;
  private NodeSet nodeSet;

  public ItemSelection ( EdgeItem edge )
  {
    this.edge = edge;
  }

  public ItemSelection ( NodeSet nodeSet )
  {
    this.nodeSet = nodeSet;
  }

  public EdgeSelectionIterator cursor ()
  {
    // Always exactly one entry: the edge this selection was built with.
    return new EdgeSelectionIterator ( Collections.singleton ( edge ) );
  }

  public NodeSet getNodeSet ()
  {
    return nodeSet;
  }
}
