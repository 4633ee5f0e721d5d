package app.diagram;

import app.geom.PointD;

/**
 * The action of a movable end: it rejects a drag point that would push its anchor beyond the
 * constraint box on the axis the anchor moves along.
 */
public class AnchorMove
  extends AnchorAction
{
  private final MovableSegment segment;

  /** 0 for a horizontal pair, 1 for a vertical pair, -1 otherwise. */
  private final byte orientation;

  public AnchorMove ( 
      OrthogonalEdgeEditor editor, 
      double limit, 
      MovableSegment segment, 
      byte orientation )
  {
    super ( editor, limit );
    this.segment = segment;
    this.orientation = orientation;
  }

  boolean accepts ( PointD candidate )
  {
    PointD press = OrthogonalEdgeEditor.accessPressPoint ( editor );
    ConstraintBox box = OrthogonalEdgeEditor.accessConstraintBox ( editor );
    // Where the end would be if moved by the drag's offset from the press point.
    PointD moved = segment.movedPoint ( candidate.x - press.x, candidate.y - press.y );
    // Rejects when that place lies farther than limit from the end's current point.
    if ( PointD.distance ( moved, segment.getPoint () ) > limit )
    {
      return false;
    }
    // A horizontal pair moves its anchor vertically, a vertical pair horizontally.
    if ( orientation == 0 )
    {
      return candidate.y >= box.getMinY () && candidate.y <= box.getMaxY ();
    }
    if ( orientation == 1 )
    {
      return candidate.x >= box.getMinX () && candidate.x <= box.getMaxX ();
    }
    // For -1 or any other value only the distance limit applies.
    return true;
  }
}
