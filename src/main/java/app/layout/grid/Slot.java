package app.layout.grid;

/**
 * A column of a grid; it has the members of a row.
 */
public class Slot extends Band
{
  public Slot(double originStart, double end, double size)
  {
    // Holds exactly what a band holds.
    super(originStart, end, size);
  }
}
