package app.diagram;

import java.awt.geom.Rectangle2D;

/**
 * A node of a graph: its rectangle.
 */
public class NodeBounds
  extends Rectangle2D.Double
{
  /**
   * x and y are the top-left corner, so ports use x + width / 2 as the centre: (0,0,100,50) gives
   * (50,25).
   */
  public NodeBounds ( double x, double y, double width, double height )
  {
    super ( x, y, width, height );
  }
}
