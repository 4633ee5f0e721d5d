package app.diagram;

import T.util.CellList;
import app.geom.PointD;
import app.reflect.EdgeItem;
import app.reflect.EdgeOverlay;
import app.reflect.EdgeSelectionIterator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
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
  /**
   * A HashSet, so selected edges come back in no fixed order, unlike getEdges.
   */
  private final Set selection = new HashSet ();

  public NodeBounds createNode ( double x, double y, double width, double height )
  {
    return new NodeBounds ( x, y, width, height );
  }

  public EdgeItem createEdge ( NodeBounds source, NodeBounds target )
  {
    EdgeItem edge = new EdgeItem ( this, source, target );
    // The path gets its graph and edge before it is stored, so it is never in the map without
    // them.
    DiagramElement path = new DiagramElement ();
    path.graph = this;
    path.edge = edge;
    this.paths.put ( edge, path );
    return edge;
  }

  /** The edges, in creation order. */
  public Collection getEdges ()
  {
    // A live read-only view, not a copy; removing an edge while iterating it may throw
    // ConcurrentModificationException.
    return Collections.unmodifiableSet ( this.paths.keySet () );
  }

  public EdgePath getPath ( EdgeItem edge )
  {
    // Null for an edge that was never created here or was already removed.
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
    // The edge must still belong to this graph; otherwise getPath is null and this throws.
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
    // Node (0,0,100,50) has centre (50,25); offset (10,-5) gives the point (60,20).
    return new PointD ( offsets.getOffsetX ( node ), offsets.getOffsetY ( node ) );
  }

  private static PointD offset ( PointD p, NodeBounds node )
  {
    // The inverse of point: (60,20) at that node stores (10,-5), so the port stays in place
    // relative to the node when it moves.
    return new PointD ( p.x - node.getCenterX (), p.y - node.getCenterY () );
  }

  //~ Editing: selection, overlays and views --------------------------------------

  final List overlays = new ArrayList ();
  private final List views = new ArrayList ();

  /** A snapshot of the selected bends of every edge. */
  public BendIterator selectedBends ()
  {
    CellList selected = new CellList ();
    // Paths in creation order, and the bends of each path in its own order.
    for ( Iterator it = this.paths.values ().iterator (); it.hasNext (); )
    {
      for ( BendIterator bends = ( (EdgePath)it.next () ).bends (); bends.ok (); bends.next () )
      {
        if ( bends.bend ().isSelected () )
        {
          selected.insert ( bends.bend (), null, false );
        }
      }
    }
    return new BendIterator ( selected.firstCell () );
  }

  /** A snapshot of the selected edges. */
  public EdgeSelectionIterator selectedEdges ()
  {
    return new EdgeSelectionIterator ( this.selection );
  }

  /** Selects every edge of the cursor. */
  public void select ( EdgeSelectionIterator cursor )
  {
    // This uses up the cursor; afterwards it is exhausted.
    for ( ; cursor.ok (); cursor.next () )
    {
      setSelected ( cursor.edge (), true );
    }
  }

  /** Removes the edge; the overlays are told first, while the edge still has its path, then the path. */
  public void removeEdge ( EdgeItem edge )
  {
    // The edge must belong to this graph. The overlays are walked on a copy, so an overlay can add
    // or remove overlays while it is told.
    for ( Iterator it = new ArrayList ( this.overlays ).iterator (); it.hasNext (); )
    {
      ( (EdgeOverlay)it.next () ).edgeRemoved ( edge );
    }
    ( (DiagramElement)this.paths.remove ( edge ) ).onRemoved ();
    this.selection.remove ( edge );
    // Unhooked from the graph last, after its path and selection are gone.
    edge.setGraph ( null );
  }

  public void addOverlay ( EdgeOverlay overlay )
  {
    // Duplicates are kept: an overlay added twice is told twice, and one removeOverlay drops only
    // one entry.
    this.overlays.add ( overlay );
  }

  public void removeOverlay ( EdgeOverlay overlay )
  {
    this.overlays.remove ( overlay );
  }

  /** The view starts or stops showing this graph. */
  void addView ( EditorPanel view )
  {
    // As with overlays, a view added twice stays until it is removed twice.
    this.views.add ( view );
  }

  void removeView ( EditorPanel view )
  {
    this.views.remove ( view );
  }

  /** Repaints the views that show this graph. */
  public void updateViews ()
  {
    // repaint only schedules painting on the Swing event thread; nothing is painted during this
    // call.
    for ( Iterator it = this.views.iterator (); it.hasNext (); )
    {
      ( (EditorPanel)it.next () ).repaint ();
    }
  }
}
