package app.diagram;

import app.reflect.EdgeItem;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Iterator;
import javax.swing.JComponent;

/**
 * The view of a diagram: the graph it shows, its zoom and the world point at its top left
 * corner. Replacing the graph fires "Graph2D" with the old and the new graph.
 */
public class EditorPanel
  extends JComponent
{
  private GraphLayouter graph;
  double zoom = 1;
  double originX;
  double originY;

  public GraphLayouter getGraph ()
  {
    return this.graph;
  }

  public void setGraph ( GraphLayouter graph )
  {
    // The field changes before the views are told, so a view asking for its graph during
    // removeView or addView already sees the new one.
    GraphLayouter old = this.graph;
    this.graph = graph;
    if ( old != null )
    {
      old.removeView ( this );
    }
    if ( graph != null )
    {
      graph.addView ( this );
    }
    // Swing fires no event when old and new are the same non-null graph.
    firePropertyChange ( "Graph2D", old, graph );
  }

  public double getZoom ()
  {
    return this.zoom;
  }

  /**
   * This inverts the paint transform; with zoom 2 and originX 10, screen x 40 is world x 30.
   */
  public double toWorldX ( int x )
  {
    return x / this.zoom + this.originX;
  }

  public double toWorldY ( int y )
  {
    return y / this.zoom + this.originY;
  }

  /** Paints the path of every edge of the graph, in world coordinates. */
  protected void paintComponent ( Graphics g )
  {
    if ( this.graph == null )
    {
      return;
    }
    // A copy of the Graphics, so the scale and translate never reach the caller's Graphics; it is
    // disposed below.
    Graphics2D g2 = (Graphics2D)g.create ();
    // Scaling first makes the translation count in world units, so world x maps to (x - originX) *
    // zoom, the inverse of toWorldX.
    g2.scale ( this.zoom, this.zoom );
    g2.translate ( -this.originX, -this.originY );
    for ( Iterator it = this.graph.getEdges ().iterator (); it.hasNext (); )
    {
      this.graph.getPath ( (EdgeItem)it.next () ).paint ( g2 );
    }
    g2.dispose ();
  }
}
