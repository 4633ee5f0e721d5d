package app.layout.engine.rules;

import app.data.Category;

/**
 * What the rules read from a cell: its name, its category and its property values.
 */
interface Attribute
{
  String getName();

  Category getCategory();

  /**
   * Which keys a cell answers is left to the implementation.
   */
  Object getValue(Object key);
}
