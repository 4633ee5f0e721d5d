package app.geom;

/**
 * A rectangle given as upper, left, lower and right; its first extent is lower - upper and its
 * second is right - left.
 */
public class Bounds
{
  private final double upper;
  private final double left;
  private final double lower;
  private final double right;

  public Bounds(double upper, double left, double lower, double right)
  {
    this.upper = upper;
    this.left = left;
    this.lower = lower;
    this.right = right;
  }

  public double getFirst()
  {
    return lower - upper;
  }

  public double getSecond()
  {
    return right - left;
  }
}
