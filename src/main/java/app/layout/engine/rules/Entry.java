package app.layout.engine.rules;

/**
 * The store's entry for an item: the key of its group, or ignored.
 */
class Entry
{
  private final Object key;
  private final boolean ignored;

  Entry(Object key, boolean ignored)
  {
    this.key = key;
    // LayoutBuilder.setEntry sets ignored exactly when the key is null.
    this.ignored = ignored;
  }

  Object getKey()
  {
    return key;
  }

  boolean isIgnored()
  {
    return ignored;
  }
}
