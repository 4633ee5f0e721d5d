package app.diagram;

/**
 * The port of one edge end, as an offset from the centre of its node.
 */
public class PortOffsets
{
  /**
   * Both start at 0, which puts the port on the node centre.
   */
  double x;
  double y;

  /** The relative offset. */
  public double getX ()
  {
    return this.x;
  }

  public double getY ()
  {
    return this.y;
  }

  /** The absolute port x at this node: its centre plus the offset. */
  public double getOffsetX ( NodeBounds node )
  {
    // Node (0,0,100,50) with x 10 gives 50 + 10 = 60.
    return node.getCenterX () + this.x;
  }

  public double getOffsetY ( NodeBounds node )
  {
    return node.getCenterY () + this.y;
  }
}
