package app.diagram;

import app.geom.PointD;

/**
 * One end of a dragged segment. The code is a mask of the axes the end follows: 1 moves it
 * horizontally, 2 vertically, 3 both. A move is always measured from the end's press-time point.
 */
public abstract class SegmentEnd
{
  /**
   * Kept from press time; movedPoint always adds to it.
   */
  private final PointD point;
  /**
   * Package-visible, so SegmentEditor can AND the codes of both ends of a pair.
   */
  final byte code;

  protected SegmentEnd ( PointD point, byte code )
  {
    this.point = point;
    this.code = code;
  }

  /**
   * @return the end's position when the mouse was pressed.
   */
  public PointD getPoint ()
  {
    return point;
  }

  public double getXOffset ()
  {
    return 0.0d;
  }

  public double getYOffset ()
  {
    return 0.0d;
  }

  /**
   * @return the press-time point shifted by the axes of the delta this end follows.
   */
  public PointD movedPoint ( double dx, double dy )
  {
    // Point (10,20) with code 1 and delta (5,7) gives (15,20); code 0 never moves.
    return new PointD ( 
        point.x + ( ( code & 1 ) != 0 ? dx : 0.0d ), 
        point.y + ( ( code & 2 ) != 0 ? dy : 0.0d ) 
    );
  }

  /**
   * Package-private, so only classes in this package can implement it.
   */
  abstract void move ( double dx, double dy );
}
