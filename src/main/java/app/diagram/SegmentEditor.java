package app.diagram;

import app.factory.ObjectFactory;
import app.geom.PointD;
import app.reflect.EdgeItem;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Moves the segment pairs of a drag and snaps the drag point so that a dragged segment lines up
 * with a segment that does not move. The actions may veto a snap.
 */
public class SegmentEditor
{
  /** The snap radius in screen units. */
  private static final double SNAP_RADIUS = 5.0d;

  /**
   * Can be replaced by initialize; zoom and graph are read from it at each snap.
   */
  private EditorPanel view;
  private boolean snapToNodes;
  private boolean snapToSegments;
  private boolean snapToCenters;
  private boolean showSnapLines;
  private boolean snapToFixedNodes;
  private boolean snapBends;

  /**
   * Null until initializeMove; snapPoint reads it whenever segment snapping runs with pairs.
   */
  private PointD press;
  private final List pairs = new ArrayList ();
  private final List actions = new ArrayList ();

  /** The moved bends, and the paths whose source or target end moves. */
  private final Set movedBends = new HashSet ();
  /**
   * Keyed by path, not by anchor, because fixedSegments walks paths and asks per path whether its
   * source or target moves.
   */
  private final Set movedSources = new HashSet ();
  private final Set movedTargets = new HashSet ();

  public SegmentEditor ( EditorPanel view )
  {
    this.view = view;
  }

  public void setSnapToNodes ( boolean snapToNodes )
  {
    this.snapToNodes = snapToNodes;
  }

  public void setSnapToSegments ( boolean snapToSegments )
  {
    this.snapToSegments = snapToSegments;
  }

  public void setSnapToCenters ( boolean snapToCenters )
  {
    this.snapToCenters = snapToCenters;
  }

  public void setShowSnapLines ( boolean showSnapLines )
  {
    this.showSnapLines = showSnapLines;
  }

  public void setSnapToFixedNodes ( boolean snapToFixedNodes )
  {
    this.snapToFixedNodes = snapToFixedNodes;
  }

  public void setSnapBends ( boolean snapBends )
  {
    this.snapBends = snapBends;
  }

  /**
   * Binds the view and drops what an earlier move left.
   */
  public void initialize ( EditorPanel view )
  {
    this.view = view;
    // Clears what an earlier move left, so it cannot hide snap targets; press and the snap
    // switches stay.
    cleanUp ();
  }

  /**
   * Remembers the press point and the ends that move, so that they are no snap targets. The
   * factory's product is not needed here.
   */
  public void initializeMove ( 
      PointD press, 
      Set movedNodes, 
      Set movedBendEnds, 
      Set movedNodeEnds, 
      ObjectFactory factory )
  {
    this.press = press;
    for ( Iterator it = movedBendEnds.iterator (); it.hasNext (); )
    {
      // Segments touching these bends no longer count as fixed.
      movedBends.add ( ( (BendEndpoint)it.next () ).getBend () );
    }
    for ( Iterator it = movedNodeEnds.iterator (); it.hasNext (); )
    {
      Object end = it.next ();
      // Only a MovableSegment tells which path end moves; other node ends are not recorded.
      if ( end instanceof MovableSegment )
      {
        // Every MovableSegment passed here needs an anchor, since anchor.source is read without a
        // check.
        PortRouter anchor = ( (MovableSegment)end ).anchor;
        ( anchor.source ? movedSources : movedTargets ).add ( anchor.path );
      }
    }
  }

  public void addSegmentPair ( SegmentPair pair )
  {
    pairs.add ( pair );
  }

  public void addAction ( AnchorAction action )
  {
    actions.add ( action );
  }

  /**
   * Snaps each axis a pair moves along to the nearest fixed segment of that direction within the
   * radius. If an action rejects the snapped point, the point is returned unchanged.
   */
  public PointD snapPoint ( PointD p )
  {
    // Without segment snapping or pairs the same p object is returned.
    if ( !snapToSegments || pairs.isEmpty () )
    {
      return p;
    }
    double dx = p.x - press.x;
    double dy = p.y - press.y;
    // The radius is 5 screen pixels in world units: at zoom 2 it is 2.5. One best distance covers
    // all pairs, so the nearest fixed segment overall wins.
    double bestX = SNAP_RADIUS / view.getZoom ();
    double bestY = bestX;
    // An axis with no snap keeps p's own coordinate.
    double sx = p.x;
    double sy = p.y;
    List fixed = fixedSegments ();
    for ( Iterator it = pairs.iterator (); it.hasNext (); )
    {
      SegmentPair pair = (SegmentPair)it.next ();
      // Only axes both ends follow can snap: codes 3 and 1 give 1, so only x.
      int axes = pair.getStart ().code & pair.getEnd ().code;
      // The end's press-time point; after the drag it sits at q + delta.
      PointD q = pair.getEnd ().getPoint ();
      for ( Iterator f = fixed.iterator (); f.hasNext (); )
      {
        PointD a = (PointD)f.next ();
        // Two reads per step, since fixedSegments adds points in pairs.
        PointD b = (PointD)f.next ();
        // A vertical segment snaps x when the moved end lies within the radius. Example: press.x
        // 100, q.x 40, dx 18, segment at 60: |60 - 40 - 18| = 2 is under 2.5, so sx becomes 120
        // and the end lands on 60.
        if ( ( axes & 1 ) != 0 && a.x == b.x && Math.abs ( a.x - q.x - dx ) < bestX )
        {
          bestX = Math.abs ( a.x - q.x - dx );
          sx = press.x + a.x - q.x;
        }
        // Horizontal segments work the same way for y.
        if ( ( axes & 2 ) != 0 && a.y == b.y && Math.abs ( a.y - q.y - dy ) < bestY )
        {
          bestY = Math.abs ( a.y - q.y - dy );
          sy = press.y + a.y - q.y;
        }
      }
    }
    PointD snapped = new PointD ( sx, sy );
    for ( Iterator it = actions.iterator (); it.hasNext (); )
    {
      // One rejection drops the whole snap, both axes, and returns p unchanged.
      if ( !( (AnchorAction)it.next () ).accepts ( snapped ) )
      {
        return p;
      }
    }
    return snapped;
  }

  /**
   * @return the end points, two by two, of every segment of the graph whose ends do not move.
   */
  private List fixedSegments ()
  {
    List out = new ArrayList ();
    GraphLayouter graph = view.getGraph ();
    for ( Iterator it = graph.getEdges ().iterator (); it.hasNext (); )
    {
      EdgeItem edge = (EdgeItem)it.next ();
      EdgePath path = graph.getPath ( edge );
      PointD a = graph.getSourcePoint ( edge );
      boolean aMoves = movedSources.contains ( path );
      // A path with n bends has n + 1 segments, the last one ending at the target; with no bends
      // it is source to target.
      for ( int i = 0; i <= path.bendCount (); i++ )
      {
        boolean bMoves;
        PointD b;
        if ( i < path.bendCount () )
        {
          b = path.getBend ( i ).getLocation ();
          bMoves = movedBends.contains ( path.getBend ( i ) );
        }
        else
        {
          b = graph.getTargetPoint ( edge );
          bMoves = movedTargets.contains ( path );
        }
        // A segment with even one moving end is no snap target.
        if ( !aMoves && !bMoves )
        {
          out.add ( a );
          out.add ( b );
        }
        // The end of this segment starts the next one.
        a = b;
        aMoves = bMoves;
      }
    }
    return out;
  }

  /**
   * Forgets the current snap. No snap is kept between calls, so nothing is left to forget.
   */
  public void reset ()
  {
  }

  /**
   * Forgets the pairs, the actions and what moves.
   */
  public void cleanUp ()
  {
    // The view, press and snap switches are kept.
    pairs.clear ();
    actions.clear ();
    movedBends.clear ();
    movedSources.clear ();
    movedTargets.clear ();
  }
}
