package app.layout;

import app.reflect.Filter;
import app.reflect.ItemIterator;

/**
 * The items a layout steps through, in order; an item may come more than once.
 */
public interface Model extends Filter
{
  /** A fresh iterator on every call */
  ItemIterator items();
}
