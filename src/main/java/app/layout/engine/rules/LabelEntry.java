package app.layout.engine.rules;

import app.geom.Bounds;

/**
 * A placement: an item recorded for bounds.
 */
class LabelEntry
{
  /**
   * This is package-visible so that LabelPlacements can test overlap directly.
   */
  final Bounds bounds;
  private final Object item;

  LabelEntry(Bounds bounds, Object item)
  {
    this.bounds = bounds;
    this.item = item;
  }

  Object getItem()
  {
    return item;
  }
}
