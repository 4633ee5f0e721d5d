package app.layout.engine.rules;

import app.geom.Bounds;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The placements of a label placer, in the order they were recorded.
 */
class LabelPlacements
{
  private final ArrayList /* LabelEntry */ entries = new ArrayList();

  void add(Bounds bounds, Object item)
  {
    entries.add(new LabelEntry(bounds, item));
  }

  /** The entries whose bounds overlap the node, in the order they were recorded */
  List entriesFor(Node node)
  {
    // A new list is built on each call. It is empty when nothing overlaps.
    ArrayList found = new ArrayList();
    for (Iterator iter = entries.iterator(); iter.hasNext();)
    {
      LabelEntry entry = (LabelEntry) iter.next();
      // The argument order is top, left, bottom, right. Since y grows upward, top is the larger y.
      if (entry.bounds.overlaps(node.getTop(), node.getLeft(), node.getBottom(), node.getRight()))
      {
        found.add(entry);
      }
    }
    return found;
  }

  void clear()
  {
    entries.clear();
  }
}
