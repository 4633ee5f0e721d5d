package app.diagram;

import app.geom.PointD;

/**
 * A segment end at a node port, moved through its anchor.
 */
public class MovableSegment
  extends NodeSegment
{
  /**
   * Package-visible, so SegmentEditor can read which end of which path this moves.
   */
  final PortRouter anchor;
  private final PortOffsets offsets;

  public MovableSegment ( PortRouter anchor, PortOffsets offsets, PointD point, byte code )
  {
    super ( point, code );
    this.anchor = anchor;
    this.offsets = offsets;
  }

  /**
   * Nothing fixes a port, so an end is movable whenever it has an anchor.
   */
  public boolean isMovable ()
  {
    return anchor != null;
  }

  /**
   * @return the port's offset from the node centre.
   */
  public double getXOffset ()
  {
    // Reads the offsets object when called, not when the mouse was pressed.
    return offsets.getX ();
  }

  public double getYOffset ()
  {
    return offsets.getY ();
  }

  void move ( double dx, double dy )
  {
    // An end without an anchor ignores the move.
    if ( isMovable () )
    {
      // The target is always press-time point plus delta, so repeated calls with growing deltas
      // never accumulate.
      anchor.moveTo ( movedPoint ( dx, dy ) );
    }
  }
}
