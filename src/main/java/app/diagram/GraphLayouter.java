package app.diagram;

import app.geom.PointD;
import app.reflect.EdgeItem;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A graph of rectangular nodes and edges. Every edge gets a DiagramElement as its path; the
 * path's port offsets are relative to the centres of the end nodes.
 */
public class GraphLayouter
{
  /** Edge to path, in creation order. */
  private final Map paths = new LinkedHashMap ();
  private final Set selection = new HashSet ();

  public NodeBounds createNode ( double x, double y, double width, double height )
  {
    return new NodeBounds ( x, y, width, height );
  }

  public EdgeItem createEdge ( NodeBounds source, NodeBounds target )
  {
    EdgeItem edge = new EdgeItem ( this, source, target );
    DiagramElement path = new DiagramElement ();
    path.graph = this;
    path.edge = edge;
    this.paths.put ( edge, path );
    return edge;
  }

  /** The edges, in creation order. */
  public Collection getEdges ()
  {
    return Collections.unmodifiableSet ( this.paths.keySet () );
  }

  public EdgePath getPath ( EdgeItem edge )
  {
    return (EdgePath)this.paths.get ( edge );
  }

  public boolean isSelected ( EdgeItem edge )
  {
    return this.selection.contains ( edge );
  }

  public void setSelected ( EdgeItem edge, boolean selected )
  {
    if ( selected )
    {
      this.selection.add ( edge );
    }
    else
    {
      this.selection.remove ( edge );
    }
  }

  /** The source node's centre plus the path's source offset. */
  public PointD getSourcePoint ( EdgeItem edge )
  {
    return point ( getPath ( edge ).sourceOffsets (), (NodeBounds)edge.getSource () );
  }

  public PointD getTargetPoint ( EdgeItem edge )
  {
    return point ( getPath ( edge ).targetOffsets (), (NodeBounds)edge.getTarget () );
  }

  /** Stores the point minus the source node's centre as the source offset. */
  public void setSourcePoint ( EdgeItem edge, PointD p )
  {
    getPath ( edge ).setSourceOffset ( offset ( p, (NodeBounds)edge.getSource () ) );
  }

  public void setTargetPoint ( EdgeItem edge, PointD p )
  {
    getPath ( edge ).setTargetOffset ( offset ( p, (NodeBounds)edge.getTarget () ) );
  }

  private static PointD point ( PortOffsets offsets, NodeBounds node )
  {
    return new PointD ( offsets.getOffsetX ( node ), offsets.getOffsetY ( node ) );
  }

  private static PointD offset ( PointD p, NodeBounds node )
  {
    return new PointD ( p.x - node.getCenterX (), p.y - node.getCenterY () );
  }
}
