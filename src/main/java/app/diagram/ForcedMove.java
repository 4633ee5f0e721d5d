package app.diagram;

import app.geom.PointD;

/**
 * The action of a drag in which no end is movable: it allows any move within the limit.
 */
public class ForcedMove
  extends AnchorAction
{
  public ForcedMove ( OrthogonalEdgeEditor editor, double limit )
  {
    super ( editor, limit );
  }

  boolean accepts ( PointD candidate )
  {
    // The limit itself is allowed: with the press at (0,0) and limit 5, the point (3,4) at
    // distance 5 is accepted.
    return PointD.distance ( candidate, OrthogonalEdgeEditor.accessPressPoint ( editor ) ) <= limit;
  }
}
