/*
 * Hands out a new, empty group map on each call.
 */
package app.util;

import app.reflect.GroupMap;

/**
 * Creates maps.
 */
public final class MapFactory
{
  private MapFactory()
  {
  }

  public static GroupMap createGroupMap()
  {
    return new GroupMap();
  }
}
