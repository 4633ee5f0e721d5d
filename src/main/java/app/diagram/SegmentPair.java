package app.diagram;

/**
 * The two ends of a dragged segment.
 */
public class SegmentPair
{
  private final SegmentEnd start;
  private final SegmentEnd end;

  public SegmentPair ( SegmentEnd start, SegmentEnd end )
  {
    this.start = start;
    this.end = end;
  }

  public SegmentEnd getStart ()
  {
    return start;
  }

  public SegmentEnd getEnd ()
  {
    return end;
  }

  /**
   * Moves both ends by the offset from the press point.
   */
  public void move ( double dx, double dy )
  {
    // Both ends get the same delta; each applies only its own axes.
    start.move ( dx, dy );
    end.move ( dx, dy );
  }
}
