package app.reflect;

import java.util.List;

/**
 * Walks the items of a list: the current one, then on to the next.
 */
public class ItemIterator
{
  private final List items;
  private int index;

  public ItemIterator(List items)
  {
    // The list is not copied; changes to it show in the walk.
    this.items = items;
  }

  public boolean hasCurrent()
  {
    return index < items.size();
  }

  public Item current()
  {
    // Call only while hasCurrent() is true.
    return (Item) items.get(index);
  }

  public void advance()
  {
    index++;
  }
}
