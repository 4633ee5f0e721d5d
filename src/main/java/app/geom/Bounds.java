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
    // Negative when given in reverse: upper 10 and lower 4 give -6.
    return lower - upper;
  }

  public double getSecond()
  {
    return right - left;
  }

  /**
   * True when the rectangle given the same way overlaps these bounds with some area. Each pair is
   * taken low to high, so bounds given in reversed order still count.
   */
  public boolean overlaps(double upper, double left, double lower, double right)
  {
    // Both axes must overlap; upper and lower pair with each other, left and right likewise.
    return overlap(this.upper, this.lower, upper, lower) && overlap(this.left, this.right, left, right);
  }

  private static boolean overlap(double a, double b, double c, double d)
  {
    // Strict, so touching edges do not overlap: [0,5] and [5,8] give 5 < 5, false.
    return Math.max(Math.min(a, b), Math.min(c, d)) < Math.min(Math.max(a, b), Math.max(c, d));
  }
}
