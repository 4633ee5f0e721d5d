package app.layout.grid;

/**
 * A row of a grid: its origin start, its current start and end, and a size of its own.
 */
public class Band
{
  private final double originStart;
  private final double size;
  private double start;
  private double end;

  public Band(double originStart, double end, double size)
  {
    this.originStart = originStart;
    // start begins at originStart; later only start and end move, originStart and size never
    // change.
    this.start = originStart;
    this.end = end;
    this.size = size;
  }

  public double getOriginStart()
  {
    return originStart;
  }

  public double getStart()
  {
    return start;
  }

  public void setStart(double start)
  {
    this.start = start;
  }

  public double getEnd()
  {
    return end;
  }

  public void setEnd(double end)
  {
    this.end = end;
  }

  public double getSize()
  {
    return size;
  }
}
