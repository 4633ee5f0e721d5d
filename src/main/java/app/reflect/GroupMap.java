/*
 * Holds one group per item in a hash map; a key never set reads null.
 */
package app.reflect;

import java.util.HashMap;

/**
 * Maps items to their groups.
 */
public class GroupMap
{
  private final HashMap map = new HashMap();

  public void set(Object key, Object value)
  {
    map.put(key, value);
  }

  public Object get(Object key)
  {
    return map.get(key);
  }
}
