package app.diagram;

import java.awt.geom.Point2D;

/**
 * Limits of the drag point. It starts unbounded, and constraints only ever narrow it.
 */
public class ConstraintBox
{
  /**
   * Infinite limits, so a side never set never rejects a point.
   */
  private double minX = Double.NEGATIVE_INFINITY;
  private double minY = Double.NEGATIVE_INFINITY;
  private double maxX = Double.POSITIVE_INFINITY;
  private double maxY = Double.POSITIVE_INFINITY;

  public double getMinX ()
  {
    return minX;
  }

  public void setMinX ( double minX )
  {
    this.minX = minX;
  }

  public double getMinY ()
  {
    return minY;
  }

  public void setMinY ( double minY )
  {
    this.minY = minY;
  }

  public double getMaxX ()
  {
    return maxX;
  }

  public void setMaxX ( double maxX )
  {
    this.maxX = maxX;
  }

  public double getMaxY ()
  {
    return maxY;
  }

  public void setMaxY ( double maxY )
  {
    this.maxY = maxY;
  }

  public boolean contains ( double x, double y )
  {
    // NaN fails every comparison, so it is never contained.
    return x >= minX && x <= maxX && y >= minY && y <= maxY;
  }

  /**
   * Moves the point into the box, each axis on its own.
   */
  public void clamp ( Point2D.Double p )
  {
    // Max after min, so minX wins when minX exceeds maxX. With 0 to 10, -5 becomes 0 and 15
    // becomes 10.
    p.x = Math.max ( minX, Math.min ( maxX, p.x ) );
    p.y = Math.max ( minY, Math.min ( maxY, p.y ) );
  }
}
