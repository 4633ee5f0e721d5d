package app.layout.engine.rules;

/**
 * A limit on a group member, matched by value.
 */
public class Limit
{
  private final double value;

  public Limit(double value)
  {
    this.value = value;
  }

  /** True for a limit of the same value; false for null. */
  public boolean matches(Limit other)
  {
    // Exact double equality, so 0.1 + 0.2 does not match 0.3, and a NaN limit never matches.
    return other != null && other.value == value;
  }
}
