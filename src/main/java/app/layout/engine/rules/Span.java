package app.layout.engine.rules;

/**
 * An interval on one face: start is the larger bound and to the smaller one, cross is the face
 * coordinate and code the side code.
 */
public class Span
{
  private final double start;
  private final double to;
  private final double cross;
  private final int code;

  public Span(double start, double to, double cross, int code)
  {
    this.start = start;
    this.to = to;
    this.cross = cross;
    this.code = code;
  }

  /** The bounds of extent, on another face. */
  public Span(Span extent, double cross, int code)
  {
    this(extent.start, extent.to, cross, code);
  }

  public double getStart()
  {
    return start;
  }

  public double getTo()
  {
    return to;
  }

  public double getCross()
  {
    return cross;
  }

  public int getCode()
  {
    return code;
  }

  public double getLength()
  {
    // Example: start 10 and to 4 give a length of 6.
    return start - to;
  }

  public boolean containsSpan(Span other)
  {
    return to <= other.to && other.start <= start;
  }

  /** How far other sticks out of this span; 0 when contained. */
  public double containsSpanCost(Span other)
  {
    // Example: for this 10..0 and other 12..-3, the result is 3 + 2 = 5.
    return Math.max(0, to - other.to) + Math.max(0, other.start - start);
  }

  /** Closed intervals, so a point on a span overlaps it. */
  public boolean overlaps(Span other)
  {
    return Math.max(to, other.to) <= Math.min(start, other.start);
  }

  /** The gap between the intervals; 0 when they overlap. */
  public double distanceTo(Span other)
  {
    // Example: for this 5..0 and other 12..8, the gap is 3.
    return Math.max(0, Math.max(other.to - start, to - other.start));
  }

  /** The part of b inside a, on b's face. */
  public static Span intersect(Span a, Span b)
  {
    // When the spans do not overlap, start ends up below to and the length is negative.
    return new Span(Math.min(a.start, b.start), Math.max(a.to, b.to), b.cross, b.code);
  }
}
