package app.diagram;

import app.geom.PointD;

/**
 * The drag point of a drag without a segment editor, as the pairs correct it.
 */
class DragState
{
  final Axis x;
  final Axis y;
  private boolean valid = true;

  DragState ( PointD press, double ix, double iy )
  {
    // ix and iy are the initial drag point; until apply runs, the values are these, not the press
    // point.
    this.x = new Axis ( press.x, ix );
    this.y = new Axis ( press.y, iy );
  }

  void reject ()
  {
    // Once rejected, a state stays invalid; nothing sets it back.
    valid = false;
  }

  boolean isValid ()
  {
    return valid;
  }

  /**
   * Aligns the drag with an end that moved by (dx, dy): a horizontal pair (0) takes its y offset, a
   * vertical pair (1) its x offset, and -1 needs no alignment.
   */
  void apply ( double dx, double dy, byte orientation )
  {
    if ( orientation == 0 )
    {
      y.adjust ( dy );
    }
    else if ( orientation == 1 )
    {
      x.adjust ( dx );
    }
  }

  /**
   * One coordinate of the drag point.
   */
  static final class Axis
  {
    private final double press;
    private double value;

    Axis ( double press, double value )
    {
      this.press = press;
      this.value = value;
    }

    /**
     * Sets the value to the press coordinate plus the drag offset d.
     */
    void adjust ( double d )
    {
      // Replaces rather than adds: with press 10, adjust(5) then adjust(3) gives 13.
      value = press + d;
    }

    double getValue ()
    {
      return value;
    }
  }
}
