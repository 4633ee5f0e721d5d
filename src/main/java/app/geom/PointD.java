/*
 * Immutable point with public final coordinates and Euclidean distance; the PointD form of
 * distance delegates to the coordinate form.
 */
package app.geom;

/**
 * An immutable point with double coordinates.
 */
public final class PointD
{
  public static final PointD ORIGIN = new PointD ( 0, 0 );

  public final double x;
  public final double y;

  public PointD ( double x, double y )
  {
    this.x = x;
    this.y = y;
  }

  public double getX ()
  {
    return this.x;
  }

  public double getY ()
  {
    return this.y;
  }

  public static double distance ( double x1, double y1, double x2, double y2 )
  {
    // Math.hypot avoids overflow in the squares; (0,0) to (3,4) gives 5.
    return Math.hypot ( x2 - x1, y2 - y1 );
  }

  public static double distance ( PointD a, PointD b )
  {
    return distance ( a.x, a.y, b.x, b.y );
  }
}
