package app.reflect;

/** A selection of items. */
public class ItemSelection
{
  private NodeSet nodeSet;

  public ItemSelection(NodeSet nodeSet)
  {
    this.nodeSet = nodeSet;
  }

  public NodeSet getNodeSet()
  {
    return nodeSet;
  }
}
