package app.diagram;

import app.geom.PointD;
import app.reflect.EdgeItem;

/**
 * One bend of an edge path. Moves go through the owning path, so that its profile sees them.
 */
public class Bend
{
  /**
   * Fixed for the bend's life; every move goes through this path.
   */
  final EdgePath owner;
  /**
   * DefaultBendHandler writes x and y directly; setLocation would call back into the owner.
   */
  double x;
  double y;
  private boolean selected;

  Bend ( EdgePath owner, double x, double y )
  {
    this.owner = owner;
    this.x = x;
    this.y = y;
  }

  public double getX ()
  {
    return this.x;
  }

  public double getY ()
  {
    return this.y;
  }

  public PointD getLocation ()
  {
    // A new point each call; changing it does not move the bend.
    return new PointD ( this.x, this.y );
  }

  public void setLocation ( double x, double y )
  {
    this.owner.moveBend ( this, x, y );
  }

  public boolean isSelected ()
  {
    return this.selected;
  }

  public void setSelected ( boolean selected )
  {
    this.selected = selected;
  }

  public EdgeItem getEdge ()
  {
    return this.owner.getEdge ();
  }
}
