/*
 * Holds the difference a minus b, fixed at construction, and its Euclidean length.
 */
package app.geom;

/**
 * The difference a - b of two points.
 */
public final class VectorD
{
  private final double x;
  private final double y;

  public VectorD ( PointD a, PointD b )
  {
    this.x = a.x - b.x;
    this.y = a.y - b.y;
  }

  public double getX ()
  {
    return x;
  }

  public double getY ()
  {
    return y;
  }

  public double length ()
  {
    // For example, a=(4,6) and b=(1,2) give (3,4) and length 5.
    return Math.sqrt ( x * x + y * y );
  }
}
