package app.diagram;

import T.util.CellList;
import T.util.ListCell;
import app.geom.PointD;
import app.reflect.EdgeItem;
import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The route of one edge: its bends, its port offsets and the drawn path that update() rebuilds
 * from them. Painting, bend changes and hit tests go through overridable members, so a subclass
 * decides what they do.
 */
public abstract class EdgePath
{
  /** How far from the route a point may lie and still hit it. */
  static final double TOLERANCE = 3.0d;

  /**
   * readData replaces this list, so a reference held to the old one goes stale.
   */
  protected CellList bends = new CellList ();
  protected GeneralPath path = new GeneralPath ();

  /** Bit 1: visible. Bit 2: the last update gave a drawable path. */
  protected int stateFlags = 1;

  /**
   * Starts dirty, so the first paint or hit test runs update.
   */
  private boolean dirty = true;
  private final PortOffsets sourceOffsets = new PortOffsets ();
  private final PortOffsets targetOffsets = new PortOffsets ();

  /** Set by the graph that holds the edge. */
  GraphLayouter graph;
  EdgeItem edge;

  public GraphLayouter getGraph ()
  {
    return this.graph;
  }

  public EdgeItem getEdge ()
  {
    return this.edge;
  }

  public boolean isSelected ()
  {
    return this.graph != null && this.graph.isSelected ( this.edge );
  }

  public void invalidate ()
  {
    this.dirty = true;
  }

  public boolean isDirty ()
  {
    return this.dirty;
  }

  /**
   * Rebuilds the path between the end points. Without a graph the offsets are the end points.
   */
  public void update ()
  {
    PointD s = endPoint ( true );
    PointD t = endPoint ( false );
    // Any nonzero result sets bit 2; zero clears it, and paint, bounds and hit tests then skip the
    // path.
    if ( computeDirection ( new Point2D.Double ( s.x, s.y ), new Point2D.Double ( t.x, t.y ) ) != 0 )
    {
      this.stateFlags |= 2;
    }
    else
    {
      this.stateFlags &= ~2;
    }
    // Cleared even when nothing is drawable, so update is not retried until something invalidates.
    this.dirty = false;
  }

  private PointD endPoint ( boolean source )
  {
    if ( this.graph == null )
    {
      // Without a graph the stored offsets serve as absolute end points.
      return source ? getSourceOffset () : getTargetOffset ();
    }
    return source ? this.graph.getSourcePoint ( this.edge ) : this.graph.getTargetPoint ( this.edge );
  }

  /**
   * Builds the path from source over the bends to target; zero means nothing to draw.
   */
  protected abstract byte computeDirection ( Point2D source, Point2D target );

  static boolean drawsSelected ( EdgePath edgePath, Graphics2D g )
  {
    // Selection comes from the graph alone; g is not read.
    return edgePath.isSelected ();
  }

  public void paint ( Graphics2D g )
  {
    if ( !isDrawable () )
    {
      return;
    }
    boolean selected = drawsSelected ( this, g );
    // Order matters: overlay, then the highlight under the line, then the line, then bends on top.
    paintOverlay ( g );
    if ( selected )
    {
      paintHighlight ( g );
    }
    g.draw ( this.path );
    if ( selected )
    {
      paintDecorations ( g );
      // A selected path gets highlighted bends in place of the plain ones.
      paintHighlightedBends ( g );
    }
    else
    {
      paintBends ( g );
    }
  }

  /**
   * Only the line: no overlay, highlight or bends.
   */
  public void paintSloppy ( Graphics2D g )
  {
    if ( isDrawable () )
    {
      g.draw ( this.path );
    }
  }

  private boolean isDrawable ()
  {
    // A hidden path is never updated, so its drawn path may stay stale while hidden.
    if ( ( this.stateFlags & 1 ) == 0 )
    {
      return false;
    }
    if ( isDirty () )
    {
      update ();
    }
    return ( this.stateFlags & 2 ) != 0;
  }

  protected void paintOverlay ( Graphics2D g )
  {
  }

  protected void paintDecorations ( Graphics2D g )
  {
  }

  protected void paintHighlight ( Graphics2D g )
  {
  }

  /** Marks every bend with a small square. */
  protected void paintHighlightedBends ( Graphics2D g )
  {
    for ( BendIterator it = bends (); it.ok (); it.next () )
    {
      // A 4 by 4 square centred on the bend: (x-2, y-2) to (x+2, y+2).
      g.fill ( new Rectangle2D.Double ( it.bend ().x - 2, it.bend ().y - 2, 4, 4 ) );
    }
  }

  protected void paintBends ( Graphics2D g )
  {
  }

  public void expandBounds ( Rectangle2D bounds )
  {
    if ( isDrawable () )
    {
      // Adds to the caller's rectangle, which can only grow.
      bounds.add ( this.path.getBounds2D () );
    }
  }

  public boolean containsPoint ( double x, double y )
  {
    return isDrawable () && outline ().contains ( x, y );
  }

  /**
   * Enclosed: the region holds the whole path; otherwise the path touches the region.
   */
  public boolean intersects ( Rectangle2D region, boolean enclosed )
  {
    if ( !isDrawable () )
    {
      return false;
    }
    if ( !enclosed )
    {
      return outline ().intersects ( region );
    }
    Rectangle2D b = this.path.getBounds2D ();
    // Both corners of the path's bounds inside the region means the whole box is inside.
    return region.outcode ( b.getMinX (), b.getMinY () ) == 0 && region.outcode ( b.getMaxX (), b.getMaxY () ) == 0;
  }

  /** The area within the hit tolerance of the path. */
  private Shape outline ()
  {
    // Stroke width 2 * TOLERANCE = 6 gives 3 units on each side of the path.
    return new BasicStroke ( (float)( 2 * TOLERANCE ) ).createStrokedShape ( this.path );
  }

  /**
   * 1-based: k is the segment from vertex k-1 to vertex k, where vertex 0 is the source point,
   * vertex i is bend i-1 and vertex bendCount()+1 is the target point. A miss gives 0.
   */
  public int hitSegment ( double x, double y )
  {
    // With two bends: 1 is source to bend 0, 2 is bend 0 to bend 1, 3 is bend 1 to target. Where
    // segments overlap the lowest number wins.
    PointD p = endPoint ( true );
    int k = 1;
    for ( ListCell cell = this.bends.firstCell (); ; cell = cell.next (), k++ )
    {
      // Past the last bend the cell is null and q is the target; that final segment is tested
      // before the loop ends.
      PointD q = cell != null ? ( (Bend)cell.getValue () ).getLocation () : endPoint ( false );
      if ( Line2D.ptSegDist ( p.x, p.y, q.x, q.y, x, y ) <= TOLERANCE )
      {
        return k;
      }
      if ( cell == null )
      {
        return 0;
      }
      p = q;
    }
  }

  public PopupProvider getPopupProvider ()
  {
    return null;
  }

  /** The base has no layout of its own. */
  public void applyLayout ( LayoutContext changes )
  {
  }

  public int bendCount ()
  {
    return this.bends.size ();
  }

  public Bend getBend ( int index )
  {
    // An index of bendCount() or more throws NullPointerException.
    return (Bend)this.bends.cellAt ( index ).getValue ();
  }

  public Bend firstBend ()
  {
    return bendCount () == 0 ? null : getBend ( 0 );
  }

  public Bend lastBend ()
  {
    // Reads the last cell directly instead of walking the list.
    return bendCount () == 0 ? null : (Bend)this.bends.lastCell ().getValue ();
  }

  /** Walks the bends; removing the current one is allowed. */
  public BendIterator bends ()
  {
    return new BendIterator ( this.bends.firstCell () );
  }

  /** Adds a bend after the last one, toward the target. */
  public Bend appendBend ( double x, double y )
  {
    // After the last bend; on an empty path the null ref also means the end.
    return insertBend ( x, y, lastBend (), 0 );
  }

  /** Where 1 puts the new bend right before ref, other values right after it; a null ref means the end. */
  public abstract Bend insertBend ( double x, double y, Bend ref, int where );

  /** Returns the removed bend, or null when nothing was removed. */
  public abstract Bend removeBend ( Bend bend );

  public abstract void moveBend ( Bend bend, double x, double y );

  /** Nothing locks bends. */
  public int getLockedBendCount ()
  {
    return 0;
  }

  public NodeBounds sourceBounds ()
  {
    return (NodeBounds)this.edge.getSource ();
  }

  public NodeBounds targetBounds ()
  {
    return (NodeBounds)this.edge.getTarget ();
  }

  public PortOffsets sourceOffsets ()
  {
    return this.sourceOffsets;
  }

  public PortOffsets targetOffsets ()
  {
    return this.targetOffsets;
  }

  public PointD getSourceOffset ()
  {
    // A copy; changing it does not change the offsets.
    return new PointD ( this.sourceOffsets.x, this.sourceOffsets.y );
  }

  public PointD getTargetOffset ()
  {
    return new PointD ( this.targetOffsets.x, this.targetOffsets.y );
  }

  public void setSourceOffset ( PointD offset )
  {
    this.sourceOffsets.x = offset.x;
    this.sourceOffsets.y = offset.y;
    // So the next paint or hit test rebuilds the path.
    invalidate ();
  }

  public void setTargetOffset ( PointD offset )
  {
    this.targetOffsets.x = offset.x;
    this.targetOffsets.y = offset.y;
    invalidate ();
  }

  /** Copies the bends and offsets of another path; its graph binding is not copied. */
  protected void initFrom ( EdgePath other )
  {
    // New bends owned by this path, appended straight into the list without going through
    // insertBend.
    for ( BendIterator it = other.bends (); it.ok (); it.next () )
    {
      this.bends.insert ( new Bend ( this, it.bend ().x, it.bend ().y ), null, false );
    }
    setSourceOffset ( other.getSourceOffset () );
    setTargetOffset ( other.getTargetOffset () );
  }

  /** Reads what writeData wrote: the bend count, the bends' coordinates, then both offsets. */
  public void readData ( ObjectInputStream in ) throws IOException, ClassNotFoundException
  {
    // Existing bends are dropped. The read order must match writeData.
    this.bends = new CellList ();
    for ( int i = in.readInt (); i > 0; i-- )
    {
      // Java evaluates arguments left to right, so x is read before y.
      this.bends.insert ( new Bend ( this, in.readDouble (), in.readDouble () ), null, false );
    }
    setSourceOffset ( new PointD ( in.readDouble (), in.readDouble () ) );
    setTargetOffset ( new PointD ( in.readDouble (), in.readDouble () ) );
  }

  public void writeData ( ObjectOutputStream out ) throws IOException
  {
    // The count goes first, so readData knows how many pairs follow.
    out.writeInt ( bendCount () );
    for ( BendIterator it = bends (); it.ok (); it.next () )
    {
      out.writeDouble ( it.bend ().x );
      out.writeDouble ( it.bend ().y );
    }
    out.writeDouble ( this.sourceOffsets.x );
    out.writeDouble ( this.sourceOffsets.y );
    out.writeDouble ( this.targetOffsets.x );
    out.writeDouble ( this.targetOffsets.y );
  }
}
