package app.layout.engine.rules;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/** Maps each junction to the nodes it covers. */
public class NodeIndex
{
  private final Map /* Junction -> Collection of Node */ nodes;

  public NodeIndex(Map nodes)
  {
    this.nodes = nodes;
  }

  /** The nodes of the junction; empty for a junction the index does not hold. */
  public Collection lookup(Junction junction)
  {
    Collection found = (Collection) nodes.get(junction);
    // For an unknown junction, the result is the shared immutable empty list, so callers must not
    // add to it.
    return found == null ? Collections.EMPTY_LIST : found;
  }
}
