package app.diagram;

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
    firePropertyChange ( "Graph2D", old, graph );
  }

  public double getZoom ()
  {
    return this.zoom;
  }

  public double toWorldX ( int x )
  {
    return x / this.zoom + this.originX;
  }

  public double toWorldY ( int y )
  {
    return y / this.zoom + this.originY;
  }
}
