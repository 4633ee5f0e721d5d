/*
 * Ties a segment end to a bend: move shifts the point through movedPoint and sets the bend there
 * through setLocation, so the owning path handles the change.
 */
package app.diagram;

import app.geom.PointD;

/**
 * A segment end at a bend.
 */
public class BendEndpoint
  extends SegmentEnd
{
  private final Bend bend;

  public BendEndpoint ( Bend bend, PointD point, byte code )
  {
    super ( point, code );
    this.bend = bend;
  }

  public Bend getBend ()
  {
    return bend;
  }

  void move ( double dx, double dy )
  {
    PointD p = movedPoint ( dx, dy );
    bend.setLocation ( p.x, p.y );
  }
}
