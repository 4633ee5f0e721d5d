package app.diagram;

import app.geom.PointD;

/**
 * The anchor of one end of an edge path: it moves that end point through the graph.
 */
public final class PortRouter
{
  final EdgePath path;
  final boolean source;

  /**
   * Private, so only the two factories make one and source always says which end.
   */
  private PortRouter ( EdgePath path, boolean source )
  {
    this.path = path;
    this.source = source;
  }

  public static PortRouter sourceAnchor ( EdgePath path )
  {
    return new PortRouter ( path, true );
  }

  public static PortRouter targetAnchor ( EdgePath path )
  {
    return new PortRouter ( path, false );
  }

  void moveTo ( PointD p )
  {
    // The graph stores the point relative to the end's node centre, so the end keeps its place
    // when that node moves.
    if ( source )
    {
      path.getGraph ().setSourcePoint ( path.getEdge (), p );
    }
    else
    {
      path.getGraph ().setTargetPoint ( path.getEdge (), p );
    }
  }
}
