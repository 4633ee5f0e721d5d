package app.diagram;

import app.factory.ObjectFactory;
import app.geom.PointD;
import app.geom.VectorD;
import app.reflect.EdgeItem;
import app.reflect.EdgeOverlay;
import app.reflect.EdgeSelectionIterator;
import app.reflect.ItemSelection;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Edit mode that drags segments of orthogonal edges. A press collects the segment pairs to move, a
 * drag shifts them relative to the press point, and a release straightens the edge and hands
 * control back to the parent mode.
 */
public class OrthogonalEdgeEditor
  extends EditMode
{
  //~ Static fields/initializers ---------------------------------------------------

  private static final double MIN_SEGMENT_LENGTH = 3.0d;

  //~ Instance fields --------------------------------------------------------------

  private EdgePath pressedEdge;

  /**
   * Off by default, so end bends inside nodes are kept unless enabled.
   */
  private boolean bendRemovalEnabled;
  private boolean deselectBends = true;
  private boolean deselectEdges = true;
  private boolean editorEnabled = true;

  /**
   * Selects all newly created bends when creating new bends to manipulate a selected edge
   * or bend.
   */
  private boolean selectNewBends = true;

  /**
   * Specifies whether or not bends may be inserted automatically when a segment of an
   * edge is dragged.
   */
  private boolean allowAutoRoute = true;

  /** The segment pairs that are moved during the current drag. */
  private List segmentPairs = new ArrayList<> ( 3 );

  private SegmentEditor editor;

  /**
   * The point where the mouse was pressed.
   */
  private PointD pressPoint;

  /**
   * Bounds that keep segments attached to nodes within the reach of those nodes.
   */
  private ConstraintBox constraintBox = new ConstraintBox ();

  /**
   * The last mouse position, used when editing is cancelled.
   */
  private double lastMouseX;
  private double lastMouseY;

  private PropertyChangeListener graphListener;
  private int modifierMask = InputEvent.CTRL_MASK;
  private EdgeOverlay dragOverlay;

  /**
   * Creates a new editor for orthogonal edge manipulations (like moving segments,
   * creating new bend points etc.).
   */
  public OrthogonalEdgeEditor ()
  {
    this.graphListener = new CancelEditOnChangeListener ( this );
  }

  //~ Methods ----------------------------------------------------------------------

  /**
   * Returns whether or not bends lying inside the end nodes are removed when editing is
   * finished.
   * 
   * @return <code>true</code> if such bends are removed.
   */
  public boolean isBendRemovalEnabled ()
  {
    return this.bendRemovalEnabled;
  }

  /**
   * Controls whether or not bends lying inside the end nodes are removed when editing is
   * finished.
   * 
   * @param bendRemovalEnabled <code>true</code> to remove such bends,
   *        <code>false</code> to keep them.
   */
  public void setBendRemovalEnabled (
      boolean bendRemovalEnabled)
  {
    this.bendRemovalEnabled = bendRemovalEnabled;
  }

  /**
   * Returns whether or not the selection of all bends should be removed when pressing the
   * mouse button on an edge or bend.
   * 
   * @return Whether or not the selection of all bends should be removed when pressing the
   *         mouse button on an edge or bend.
   */
  public boolean isDeselectBends ()
  {
    return this.deselectBends;
  }

  /**
   * Specifies whether or not the selection of all bends should be removed when pressing
   * the mouse button on an edge or bend, the default is <code>true</code>.
   * 
   * @param deselectBends <code>true</code> to deselect all bends, <code>false</code> to
   *        preserve the selection.
   */
  public void setDeselectBends (
      boolean deselectBends)
  {
    this.deselectBends = deselectBends;
  }

  /**
   * Returns whether or not the selection of all edges should be removed when pressing the
   * mouse button on an edge or bend.
   * 
   * @return Whether or not the selection of all edges should be removed when pressing the
   *         mouse button on an edge or bend.
   */
  public boolean isDeselectEdges ()
  {
    return this.deselectEdges;
  }

  /**
   * Specifies whether or not the selection of all edges should be removed when pressing
   * the mouse button on an edge or bend, the default is <code>true</code>.
   * 
   * @param deselectEdges <code>true</code> to deselect all edges, <code>false</code> to
   *        preserve the selection.
   */
  public void setDeselectEdges (
      boolean deselectEdges)
  {
    this.deselectEdges = deselectEdges;
  }

  /**
   * Gets the modifier mask that disables snapping while dragging.
   * 
   * @return the modifier mask that disables snapping while dragging
   */
  public int getModifierMask ()
  {
    return this.modifierMask;
  }

  /**
   * Sets the modifier mask that disables snapping while dragging.
   * 
   * @param modifierMask the new modifier mask
   */
  public void setModifierMask (
      int modifierMask)
  {
    this.modifierMask = modifierMask;
  }

  /**
   * Helper method for MouseEvents and the modifier mask of the edge editor.
   * 
   * @param me The MouseEvent to be checked.
   * @return <code>true</code> if the specified MouseEvent has a modifier of the mask set.
   */
  protected boolean isModifierDown (
      MouseEvent me)
  {
    // A null event counts as no modifier, so dragging then snaps.
    return me != null && ( me.getModifiers () & getModifierMask () ) != 0;
  }

  /**
   * Returns the segment editor of this edge editor instance, creating it if necessary.
   * 
   * @return The segment editor of this edge editor instance.
   */
  public SegmentEditor getEditor ()
  {
    if ( this.editor == null )
    {
      this.editor = createEditor ();
    }
    return this.editor;
  }

  /**
   * Installs a new segment editor for this edge editor instance. The already installed
   * editor of this edge editor will be cleaned up.
   * 
   * @param editor The new segment editor to install to this edge editor.
   */
  public void setEditor (
      SegmentEditor editor)
  {
    // The old editor is cleaned up first. With null, getEditor creates a new one on next use.
    if ( this.editor != null )
    {
      this.editor.cleanUp ();
    }
    this.editor = editor;
  }

  /**
   * Returns whether or not this edge editor instance uses a segment editor.
   * 
   * @return <code>true</code> if this edge editor instance uses a segment editor.
   */
  public boolean isEditorEnabled ()
  {
    return this.editorEnabled;
  }

  /**
   * Determines whether or not a segment editor shall be used by this edge editor
   * instance.
   * 
   * @param editorEnabled <code>true</code> to use a segment editor.
   */
  public void setEditorEnabled (
      boolean editorEnabled)
  {
    this.editorEnabled = editorEnabled;
  }

  /**
   * Create a SegmentEditor to manipulate the edge points during edit mode.
   * 
   * @return a SegmentEditor.
   */
  protected SegmentEditor createEditor ()
  {
    // Uses this.view, so it must run only once the view is set. getEditor creates it lazily.
    SegmentEditor editor = new SegmentEditor (this.view);
    editor.setSnapToNodes ( false );
    editor.setSnapToSegments ( true );
    editor.setSnapToCenters ( false );
    editor.setShowSnapLines ( true );
    editor.setSnapToFixedNodes ( false );
    editor.setSnapBends ( false );

    return editor;
  }

  /**
   * Returns whether or not this edge editor adds bends automatically when a segment is
   * dragged.
   * 
   * @return <code>true</code> if the editor will add bends in these situations,
   *         <code>false</code> otherwise.
   */
  public boolean isAllowAutoRoute ()
  {
    return allowAutoRoute;
  }

  /**
   * Specifies whether or not this edge editor adds bends automatically when a segment is
   * dragged.
   * 
   * @param allowAutoRoute <code>true</code> adds bends automatically,
   *        <code>false</code> does not.
   */
  public void setAllowAutoRoute (
      boolean allowAutoRoute )
  {
    this.allowAutoRoute = allowAutoRoute;
  }

  /**
   * Returns whether or not bends created or pressed when an edge is manipulated are
   * selected.
   * 
   * @return <code>true</code> if these bends are selected,
   *         <code>false</code> otherwise.
   */
  public boolean isSelectNewBends ()
  {
    return selectNewBends;
  }

  /**
   * Specifies whether or not bends created or pressed when an edge is manipulated are
   * selected.
   * 
   * @param selectNewBends <code>true</code> to select these bends,
   *        <code>false</code> to leave bend selection untouched.
   */
  public void setSelectNewBends (
      boolean selectNewBends)
  {
    this.selectNewBends = selectNewBends;
  }

  public void mousePressedLeft (
      double x,
      double y)
  {
    // Kept so that cancelEditing can replay a release at the last position.
    lastMouseX = x;
    lastMouseY = y;
    pressPoint = new PointD (x, y);
    HitResult hitResult = getHitInfo (x, y);
    pressedEdge = null;
    Bend b = hitResult.getHitBend ();

    if ( isEditorEnabled () && this.getEditor () != null )
    {
      getEditor ().initialize ( view );
    }

    // Pairs from an earlier press must not be moved again.
    segmentPairs.clear ();

    if ( deselectBends )
    {
      BendIterator bends = getGraph ().selectedBends ();
      while (bends.ok ())
      {
        bends.bend ().setSelected ( false );
        bends.next ();
      }
    }

    if ( deselectEdges )
    {
      EdgeSelectionIterator edges = getGraph ().selectedEdges ();
      while (edges.ok ())
      {
        getGraph ().setSelected ( edges.edge (), false );
        edges.next ();
      }
    }

    // A fresh box per press, because constraints only ever narrow it and would otherwise keep the
    // previous edge's limits.
    constraintBox = new ConstraintBox ();
    
    EdgePath path = null;

    // A hit bend takes precedence over a hit edge.
    if ( b != null )
    {
      ItemSelection itemSelection = new ItemSelection ( b.getEdge () );
      getGraph ().select ( itemSelection.cursor () );

      path = getGraph ().getPath ( b.getEdge () );
      
      insertBendAt ( constraintBox, path, b, segmentPairs );
    }
    else
    {
      EdgeItem hitEdge = hitResult.getHitEdge ();

      if ( hitEdge != null )
      {
        ItemSelection edgeSelection = new ItemSelection ( hitEdge );
        getGraph ().select ( edgeSelection.cursor () );

        path = getGraph ().getPath ( hitEdge );
        routeBendSegments ( constraintBox, path, x, y, segmentPairs );
      }
    }

    // Nothing to drag, so control returns to the parent without entering editing. The overlay and
    // listener are not installed.
    if ( segmentPairs.isEmpty () )
    {
      pressedEdge = null;
      this.reactivateParent ();
      return;
    }    
    pressedEdge = path;

    if ( getEditor () != null && isEditorEnabled () )
    {
      getEditor ().initialize ( view );

      // Sets collect each end only once, even when neighbouring pairs share it.
      Set bendEdges = new HashSet ();
      Set bends = new HashSet ();
      
      Iterator it = segmentPairs.iterator ();
      while ( it.hasNext () )
      {
        final SegmentPair pair = (SegmentPair)it.next ();

        if ( pair.getStart () instanceof BendEndpoint )
        {
          bends.add ( pair.getStart () );
        }
        else
        {
          if ( pair.getStart () instanceof NodeSegment )
          {
            bendEdges.add ( pair.getStart () );
          }
        }
      
        if ( pair.getEnd () instanceof BendEndpoint )
        {
          bends.add ( pair.getEnd () );
        }
        else
        {
          if ( pair.getEnd () instanceof NodeSegment )
          {
            bendEdges.add ( pair.getEnd () );
          }
        }
      }    
      getEditor ().initializeMove ( 
        pressPoint, 
        Collections.EMPTY_SET, 
        bends, 
        bendEdges, 
        ObjectFactory.of ( null ) 
      );
            
      boolean noForcedMove = true;
      Iterator segmentPairsIterator = segmentPairs.iterator ();
      while ( segmentPairsIterator.hasNext () )
      {
        SegmentPair pair = (SegmentPair)segmentPairsIterator.next ();    
        getEditor ().addSegmentPair ( pair );
        final byte segmentOrientation = segmentOrientation ( pair );

        SegmentEnd se = pair.getEnd ();
        if ( se instanceof MovableSegment )
        {
          MovableSegment ms = (MovableSegment)se;
          if ( ms.isMovable () )
          {
            getEditor ().addAction ( createAnchorMove ( ms, segmentOrientation ) );
            noForcedMove = false;
          }
        }

        se = pair.getStart ();
        if ( se instanceof MovableSegment )
        {
          MovableSegment ms = (MovableSegment)se;
          if ( ms.isMovable () )
          {
            getEditor ().addAction ( createAnchorMove ( ms, segmentOrientation ) );
            noForcedMove = false;
          }
        }
      }
            
      // When no end is movable, the editor still gets an action.
      if ( noForcedMove )
      {
        getEditor ().addAction ( new ForcedMove ( this, Double.MAX_VALUE ) );
      }
    }

    // Added only once. reactivateParent removes it and resets the field.
    if (dragOverlay == null) {
      dragOverlay = new EdgeOverlayView(this);
      getGraph ().addOverlay ( dragOverlay );
    }
    // Removed again in reactivateParent, so the listener lives only while editing.
    this.view.addPropertyChangeListener ( "Graph2D", graphListener );

    setEditing ( true );
  }

  /**
   * Cancelling ends like a release at the last mouse position, so changes made so far are kept,
   * straightened and cleaned up.
   */
  public void cancelEditing ()
  {
    if ( isEditing () )
    {
      mouseReleasedLeft ( lastMouseX, lastMouseY );
    }
  }
  
  /**
   * Unlike a release, this neither moves nor straightens nor prunes the edge.
   */
  private void resetEditing ()
  {
    if ( getEditor () != null && isEditorEnabled () )
    {
      getEditor ().cleanUp ();
    }
    setEditing ( false );
    pressedEdge = null;
    segmentPairs.clear ();
    reactivateParent ();
  }
  
  /**
   * Called both from an empty press and from a release. The overlay is removed only if one is
   * installed.
   */
  public void reactivateParent () 
  {
    if (dragOverlay != null) {
      this.getGraph ().removeOverlay ( dragOverlay );
      dragOverlay = null;
    }
    this.view.removePropertyChangeListener ( "Graph2D", graphListener );
    super.reactivateParent ();
  }

  private AnchorAction createAnchorMove ( 
      MovableSegment ms, 
      byte segmentOrientation )
  {
    return new AnchorMove ( this, Double.MAX_VALUE, ms, segmentOrientation );
  }
  
  protected EdgePath getPressedEdge ()
  {
    return pressedEdge;
  }

  /**
   * Prepares dragging at a pressed bend: either picks the nearest bend or inserts new
   * bends on the pressed segment, and collects the segment pairs to move.
   */
  protected Bend insertBendAt ( 
      ConstraintBox constraintBox, 
      EdgePath edgePath, 
      Bend bend, 
      Collection segmentPairOut )
  {
    // Uses the press event in world coordinates, not the x and y given to mousePressedLeft.
    double x = view.toWorldX ( lastPressEvent.getX () );
    double y = view.toWorldY ( lastPressEvent.getY () );
    // Simplifying first makes the bend indices used below match the alternating orthogonal route.
    boolean isHorizontalExtension = simplifyEdge ( edgePath );

    Bend newSelectedBend = bend;
    Bend nearestBend = edgePath.firstBend ();
    double nearestDist = Double.MAX_VALUE;
    double currentDist;

    for ( int i = 0; i < edgePath.bendCount (); i++ )
    {
      Bend cb = edgePath.getBend ( i );
      if ( ( currentDist = PointD.distance (
            x, 
            y, 
            cb.getX (), 
            cb.getY () 
          ) ) < nearestDist )
      {
        nearestBend = cb;
        nearestDist = currentDist;
      }
    }

    // A press within 10 of an existing bend grabs that bend instead of inserting new ones.
    if ( nearestDist < 10.0d )
    {
      newSelectedBend = nearestBend;
    }
    else
    {
      int insertionBendIndex = edgePath.hitSegment ( x, y );
      // Only a positive segment index inserts bends. Otherwise the bend that was hit is kept.
      if ( insertionBendIndex > 0 )
      {
        // The press lies on the last segment, so two coinciding bends are appended. The first one
        // is dragged apart from the second.
        if ( insertionBendIndex > edgePath.bendCount () )
        {
          PointD se = getVertexPoint ( edgePath, edgePath.bendCount () + 1 );
          newSelectedBend = edgePath.appendBend ( se.getX (), se.getY () );
          edgePath.appendBend ( edgePath.lastBend ().getX (), edgePath.lastBend ().getY () );
        }
        else
        {
          Bend next = edgePath.getBend ( insertionBendIndex - 1 );
          // Two coinciding bends at the position of vertex insertionBendIndex. The first is the one
          // that is dragged.
          newSelectedBend = edgePath.insertBend ( next.getX (), next.getY (), next, 1 );
          edgePath.insertBend ( next.getX (), next.getY (), next, 1 );
        }
      }
    }
    
    if ( newSelectedBend != null &&  selectNewBends )
    {
      newSelectedBend.setSelected ( true );
    }
    
    if ( newSelectedBend != null )
    {
      // Looked up again because the insertions above shift the indices.
      int newSelectedBendIndex = indexOfBend ( edgePath, newSelectedBend );    
      boolean canStepOnSource = newSelectedBendIndex > 0;
      boolean canStepOnTarget = newSelectedBendIndex < edgePath.bendCount () - 1;
         
      // The segments of the simplified path alternate in direction, so the bend index parity picks
      // the side. With isHorizontalExtension true, index 1 gives true and index 2 gives false. The
      // target side always gets the opposite flag.
      boolean sourceSideHorizontal = isHorizontalExtension == ( newSelectedBendIndex % 2 == 1 );
      boolean targetSideHorizontal = !sourceSideHorizontal;
  
      BendEndpoint bep = new BendEndpoint (
          newSelectedBend, 
          new PointD ( 
             newSelectedBend.getX (), 
             newSelectedBend.getY () 
          ),
          ( byte ) 3
      );
  
      // With a bend before it, the pressed bend pairs with that bend. At the path start it pairs
      // with the source anchor instead and is limited to the source node.
      if ( canStepOnSource )
      {
        Bend cb = edgePath.getBend ( newSelectedBendIndex - 1 );
        BendEndpoint pep = new BendEndpoint ( 
           cb, 
           new PointD ( 
              cb.getX (), 
              cb.getY () 
           ), 
           sourceSideHorizontal ? ( byte ) 1 : ( byte ) 2 
        );
        segmentPairOut.add ( new SegmentPair ( bep, pep ) );
      }
      else
      {
        MovableSegment pep = new MovableSegment ( 
           PortRouter.sourceAnchor ( edgePath ), 
           edgePath.sourceOffsets (), 
           getVertexPoint ( edgePath, 0 ), 
           sourceSideHorizontal ? ( byte ) 1 : ( byte ) 2
        );

        constrainSegment ( 
          constraintBox, 
          x, 
          y, 
          edgePath.sourceBounds (), 
          edgePath.sourceOffsets (), 
          !sourceSideHorizontal, 
          sourceSideHorizontal 
        );

        segmentPairOut.add ( new SegmentPair ( bep, pep ) );
      }
      
      if ( canStepOnTarget )
      {
        Bend cb = edgePath.getBend ( newSelectedBendIndex + 1 );
        BendEndpoint pep = new BendEndpoint ( 
           cb, 
           new PointD ( 
              cb.getX (), 
              cb.getY () 
           ), 
           targetSideHorizontal ? ( byte ) 1 : ( byte ) 2 
        );
        segmentPairOut.add ( new SegmentPair ( bep, pep ) );

        getGraph ().updateViews ();
        // Returns early. Only when no bend follows does the pressed bend pair with the target
        // anchor below.
        return newSelectedBend;
      }

      MovableSegment pep = new MovableSegment ( 
        PortRouter.targetAnchor ( edgePath ), 
        edgePath.targetOffsets (), 
        getVertexPoint ( edgePath, edgePath.bendCount () + 1 ), 
        targetSideHorizontal ? ( byte ) 1 : ( byte ) 2 
      );

      constrainSegment ( 
        constraintBox, 
        x, 
        y, 
        edgePath.targetBounds (), 
        edgePath.targetOffsets (), 
        !targetSideHorizontal, 
        targetSideHorizontal 
      );

      segmentPairOut.add ( new SegmentPair ( bep, pep ) );
    }
    
    getGraph ().updateViews ();
    
    return newSelectedBend;
  }

  /**
   * Prepares dragging at a pressed segment, inserting bends where needed, and collects
   * the segment pairs to move.
   */
  protected void routeBendSegments ( 
      ConstraintBox constraintBox, 
      EdgePath m, 
      double px, 
      double py, 
      Collection segmentPairOut )
  {
    boolean isHorizontalExtension = simplifyEdge ( m );

    if ( m.bendCount () == 0 )
    {
      routeTwoSegments ( constraintBox, m, px, py, segmentPairOut, isHorizontalExtension );
      return;
    }

    // A result below 1 is treated as the first segment.
    int midInsertion = Math.max ( 1, m.hitSegment ( px, py ) );
      
    double px2 = snapX ( px );
    double py2 = snapY ( py );

    // Example: midInsertion 2 with isHorizontalExtension true makes the segment horizontal.
    boolean segmentHorizontal = isHorizontalExtension == ( midInsertion % 2 == 0 );
    int orientation = segmentHorizontal ? 1 : 2;

    Bend dragged = null;
    Bend twin = null;
    Bend neighbour = null;

    // The press lies on the last segment. With auto routing or the bend modifier, two coinciding
    // bends are appended. Otherwise the last bend and the target anchor move together, kept within
    // the target node.
    if ( midInsertion > m.bendCount () )
    {
      if ( allowAutoRoute || isBendModifierDown ( lastPressEvent ) )
      {
        // Any index above the bend count returns the target point.
        PointD vp = getVertexPoint ( m, m.bendCount () + 2 );
        if ( !segmentHorizontal )
        {
          dragged = m.appendBend ( px2, vp.y );
          orientation = 3;
          twin = m.appendBend ( px2, vp.y );
          neighbour = m.getBend ( indexOfBend ( m, dragged ) - 1 );
        }
        else
        {
          dragged = m.appendBend ( vp.x, py2 );
          orientation = 3;
          twin = m.appendBend ( vp.x, py2 );
          neighbour = m.getBend ( indexOfBend ( m, dragged ) - 1 );
        }
      }
      else
      {
        BendEndpoint bep = new BendEndpoint ( 
          m.lastBend (), 
          getVertexPoint ( m, m.bendCount () ), 
          segmentHorizontal ? ( byte ) 1 : ( byte ) 2
        );
        MovableSegment pep = new MovableSegment ( 
          PortRouter.targetAnchor ( m ), 
          m.targetOffsets (), 
          getVertexPoint ( m, m.bendCount () + 1 ), 
          segmentHorizontal ? ( byte ) 1 : ( byte ) 2
        );
        constrainSegment ( 
          constraintBox, 
          px2, 
          py2, 
          m.targetBounds (), 
          m.targetOffsets (), 
          !segmentHorizontal, 
          segmentHorizontal 
        );
        segmentPairOut.add ( new SegmentPair ( bep, pep ) );
      }
    }
    else
    {
      Bend segmentBend = m.getBend ( midInsertion - 1 );
      // Bends are inserted on any segment while the bend modifier is held, but with auto routing
      // alone only on the first segment.
      if ( isBendModifierDown ( lastPressEvent ) || ( ( midInsertion == 1 ) && allowAutoRoute ) )
      {
        PointD vp = getVertexPoint ( m, midInsertion );
        // On the first segment the two new bends swap roles, and the old first bend becomes the
        // partner.
        if ( midInsertion == 1 )
        {
          if ( !segmentHorizontal )
          {
            twin = m.insertBend ( px2, vp.y, segmentBend, 1 );
            orientation = 3;
            dragged = m.insertBend ( px2, vp.y, segmentBend, 1 );
            neighbour = segmentBend;
          }
          else
          {
            twin = m.insertBend ( vp.x, py2, segmentBend, 1 );
            orientation = 3;
            dragged = m.insertBend ( vp.x, py2, segmentBend, 1 );
            neighbour = segmentBend;
          }
        }
        else
        {
          if ( !segmentHorizontal )
          {
            dragged = m.insertBend ( px2, vp.y, segmentBend, 1 );
            orientation = 3;
            twin = m.insertBend ( px2, vp.y, segmentBend, 1 );
            neighbour = m.getBend ( indexOfBend ( m, dragged ) - 1 );
          }
          else
          {
            dragged = m.insertBend ( vp.x, py2, segmentBend, 1 );
            orientation = 3;
            twin = m.insertBend ( vp.x, py2, segmentBend, 1 );
            neighbour = m.getBend ( indexOfBend ( m, dragged ) - 1 );
          }
        }
      }
      else
      {
        // An inner segment without the modifier moves its two existing bounding bends.
        if ( midInsertion > 1 )
        {
          dragged = segmentBend;
          neighbour = m.getBend ( midInsertion - 2 );
        }
        else
        {
          BendEndpoint bep = new BendEndpoint ( 
            m.firstBend (), 
            getVertexPoint ( m, 1 ), 
            segmentHorizontal ? ( byte ) 1 : ( byte ) 2
          );
          constrainSegment ( 
            constraintBox, 
            px2, 
            py2, 
            m.sourceBounds (), 
            m.sourceOffsets (), 
            !segmentHorizontal, 
            segmentHorizontal 
          );
          MovableSegment pep = new MovableSegment ( 
            PortRouter.sourceAnchor ( m ), 
            m.sourceOffsets (), 
            getVertexPoint ( m, 0 ), 
            segmentHorizontal ? ( byte ) 1 : ( byte ) 2
          );
          segmentPairOut.add ( new SegmentPair ( bep, pep ) );
        }
      }
    }
      
    // dragged stays null only on the paths that already added their pair directly.
    if ( dragged != null )
    {
      BendEndpoint bep = new BendEndpoint (
        dragged, 
        new PointD ( 
          dragged.getX (), 
          dragged.getY () 
        ), 
        (byte)orientation 
      );
      if ( neighbour != null )
      {
        BendEndpoint pep = new BendEndpoint ( 
          neighbour, 
          new PointD ( 
            neighbour.getX (), 
            neighbour.getY () 
          ), 
          segmentHorizontal ? ( byte ) 1 : ( byte ) 2 
        );
        segmentPairOut.add ( new SegmentPair ( bep, pep ) );
      }
      if ( twin != null )
      {
        BendEndpoint pep = new BendEndpoint ( 
          twin, 
          new PointD ( 
            twin.getX (), 
            twin.getY () 
          ), 
          segmentHorizontal ? ( byte ) 2 : ( byte ) 1 
        );
        segmentPairOut.add ( new SegmentPair ( bep, pep ) );
      }
    }
      
    if ( selectNewBends && !segmentPairOut.isEmpty () )
    {
      Iterator it = collectBends ( segmentPairOut ).iterator ();
      while ( it.hasNext () )
      {
        ( (Bend)it.next () ).setSelected ( true );
      }
    }
    
    getGraph ().updateViews ();
  }

  /**
   * Handles a pressed edge without bends: inserts two bends to get a movable middle
   * segment, or, if auto routing is off, moves the end segments along the nodes.
   */
  private void routeTwoSegments ( 
      ConstraintBox constraintBox, 
      EdgePath m, 
      double px, 
      double py, 
      Collection segmentPairOut, 
      boolean isHorizontalExtension )
  {
    PointD sp = getVertexPoint ( m, 0 );
    PointD tp = getVertexPoint ( m, 1 );

    double dsx = sp.x - tp.x;
    double dsy = sp.y - tp.y;

    // Without auto routing or the bend modifier, the straight edge moves as a whole with both
    // anchors, kept within both nodes. If source and target points coincide, dsx and dsy are both
    // 0 and no pair is added, so the press falls back to the parent mode.
    if ( !allowAutoRoute && !isBendModifierDown ( lastPressEvent ) )
    {
      if ( dsx != 0.0d )
      {
        constrainSegment ( 
          constraintBox, 
          px, 
          py, 
          m.sourceBounds (), 
          m.sourceOffsets (), 
          true, 
          false 
        );
        constrainSegment ( 
          constraintBox, 
          px, 
          py, 
          m.targetBounds (), 
          m.targetOffsets (), 
          true, 
          false 
        );

        MovableSegment pep = new MovableSegment ( 
          PortRouter.sourceAnchor ( m ), 
          m.sourceOffsets (), 
          getVertexPoint ( m, 0 ), 
          ( byte ) 2 
        );
        MovableSegment bep = new MovableSegment ( 
          PortRouter.targetAnchor ( m ), 
          m.targetOffsets (), 
          getVertexPoint ( m, 1 ), 
          ( byte ) 2 
        );
        segmentPairOut.add ( new SegmentPair ( pep, bep ) );
        return;
      }
      if ( dsy != 0.0d )
      {
        constrainSegment ( 
          constraintBox, 
          px, 
          py, 
          m.sourceBounds (), 
          m.sourceOffsets (), 
          false, 
          true 
        );
        constrainSegment ( 
          constraintBox, 
          px, 
          py, 
          m.targetBounds (), 
          m.targetOffsets (), 
          false, 
          true 
        );

        MovableSegment bep = new MovableSegment ( 
          PortRouter.sourceAnchor ( m ), 
          m.sourceOffsets (), 
          getVertexPoint ( m, 0 ), 
          ( byte ) 1 
        );
        MovableSegment pep = new MovableSegment ( 
          PortRouter.targetAnchor ( m ), 
          m.targetOffsets (), 
          getVertexPoint ( m, 1 ), 
          ( byte ) 1 
        );
        segmentPairOut.add ( new SegmentPair ( bep, pep ) );
        return;
      }
      return;
    }

    Bend middleStart;
    Bend middleEnd;

    // Four bends make a Z with a movable middle segment through the press point. Example: source
    // (0,0), target (100,40), press (50,20) gives dsx -100, so the bends are (25,0), (25,20),
    // (75,20), (75,40), and the pair (25,20)-(75,20) is dragged.
    if ( Math.abs ( dsx ) > Math.abs ( dsy ) )
    {
      double mx = ( sp.x + px ) * 0.5d;
      double mx2 = ( tp.x + px ) * 0.5d;
      m.appendBend ( mx, sp.y );
      middleStart = m.appendBend ( mx, py );
      middleEnd = m.appendBend ( mx2, py );
      m.appendBend ( mx2, tp.y );
    }
    else
    {
      double my = ( sp.y + py ) * 0.5d;
      double my2 = ( tp.y + py ) * 0.5d;
      m.appendBend ( sp.x, my );
      middleStart = m.appendBend ( px, my );
      middleEnd = m.appendBend ( px, my2 );
      m.appendBend ( tp.x, my2 );
    }    
      
    BendEndpoint bep = new BendEndpoint ( 
        middleStart, 
        new PointD ( 
           middleStart.getX (), 
           middleStart.getY () 
        ), 
        isHorizontalExtension ? ( byte ) 2 : ( byte ) 1 
    );

    BendEndpoint pep = new BendEndpoint ( 
        middleEnd, 
        new PointD ( 
           middleEnd.getX (), 
           middleEnd.getY () 
        ), 
        isHorizontalExtension ? ( byte ) 2 : ( byte ) 1 
    );    
      
    segmentPairOut.add ( new SegmentPair ( bep, pep ) );
      
    if ( selectNewBends )
    {
      middleStart.setSelected ( true );
      middleEnd.setSelected ( true );
    }
    
    getGraph ().updateViews ();
  }

  /**
   * Narrows the box so that the end of a segment stays within the reach of the given node.
   */
  private void constrainSegment (
    ConstraintBox boundsBox, 
    double x, 
    double y, 
    NodeBounds constrainedNode, 
    PortOffsets constrainPorts, 
    boolean constrainVertically, 
    boolean constrainHorizontally 
  )
  {
    if ( constrainVertically )
    {
      // The box only ever shrinks here. Example: y 130 and an offset y of 120 give ry 10. A node
      // at y 100 with height 40 then limits y to [110, 150].
      double ry = y - constrainPorts.getOffsetY ( constrainedNode );
      boundsBox.setMinY ( 
          Math.max ( 
            boundsBox.getMinY (), 
            constrainedNode.getY () + ry 
          ) 
      );

      boundsBox.setMaxY ( 
          Math.min ( 
            boundsBox.getMaxY (), 
            constrainedNode.getY () + constrainedNode.getHeight () + ry 
          ) 
      );
    }

    if ( constrainHorizontally )
    {
      double rx = x - constrainPorts.getOffsetX ( constrainedNode );
      boundsBox.setMinX ( 
          Math.max ( 
            boundsBox.getMinX (), 
            constrainedNode.getX () + rx 
          ) 
      );

      boundsBox.setMaxX ( 
          Math.min ( 
            boundsBox.getMaxX (), 
            constrainedNode.getX () + constrainedNode.getWidth () + rx 
          ) 
      );
    }
  }

  private Collection collectBends ( 
      Collection segmentPairs )
  {
    Set bends = new HashSet ();
    Iterator it = segmentPairs.iterator ();
    
    while ( it.hasNext () )
    {
      SegmentPair next = (SegmentPair)it.next ();
      if ( next.getStart () instanceof BendEndpoint )
      {
        bends.add ( 
          ( (BendEndpoint)next.getStart () ).getBend () 
        );
      }
      if ( next.getEnd () instanceof BendEndpoint )
      {
        bends.add ( 
          ( (BendEndpoint)next.getEnd () ).getBend () 
        );
      }
    }
    return bends;
  }

  private int indexOfBend ( 
      EdgePath m, 
      Bend bend )
  {
    for ( int i = 0; i < m.bendCount (); i++ )
    {
      if ( m.getBend ( i ) == bend )
      {
        return i;
      }
    }
    return -1;
  }

  public void mouseDraggedLeft ( 
      double x, 
      double y )
  {
    lastMouseX = x;
    lastMouseY = y;
    moveSelectedSegments ( x, y, !isModifierDown ( lastDragEvent ) );
  }

  private void moveSelectedSegments ( 
      double x, 
      double y, 
      boolean snap )
  {
    // With no pairs the drag does nothing except reset the editor.
    if ( segmentPairs.isEmpty () )
    {
      if ( getEditor () != null && isEditorEnabled () )
      {
        getEditor ().reset ();
      }
      return;
    }

    double ix = snapX ( x );
    double iy = snapY ( y );

    Point2D.Double hp = new Point2D.Double ( ix, iy );

    // The point is clamped to the node limits before snapping, and again after, because snapping
    // may move it back out.
    constraintBox.clamp ( hp );

    ix = hp.x;
    iy = hp.y;

    boolean accepted = true;

    // With a segment editor, the editor snaps the point and no per-pair validation is done.
    // Without one, each pair is checked by the DragState loop below.
    if ( getEditor () != null && isEditorEnabled () )
    {
      if ( snap )
      {
        PointD sp = getEditor ().snapPoint ( new PointD ( ix, iy ) );
        Point2D.Double snapped = new Point2D.Double ( sp.x, sp.y );
        constraintBox.clamp ( snapped );
          
        ix = snapped.x;
        iy = snapped.y;
      }
      else
      {
        getEditor ().reset ();
      }
    }
    else
    {
      double mdx = ix - pressPoint.x;
      double mdy = iy - pressPoint.y;
    
      DragState ds = new DragState ( pressPoint, ix, iy );
    
      Iterator it = segmentPairs.iterator ();
      pairLoop:
      while ( it.hasNext () )
      {
        SegmentPair sp = (SegmentPair)it.next ();
        byte orientation = segmentOrientation ( sp );
    
        PointD tp = null;
        SegmentEnd pe = sp.getEnd ();
        // A movable end whose offset point would leave the constraint box rejects the whole drag,
        // and no pair is shifted.
        if ( pe instanceof MovableSegment && ( (MovableSegment)pe ).isMovable () )
        {
          tp = ( (MovableSegment)pe ).movedPoint ( mdx, mdy );
          PointD mod = offsetPoint ( tp, pe.getPoint (), orientation );
          if ( !constraintBox.contains ( mod.getX (), mod.getY () ) )
          {
            ds.reject ();
            break;
          }
        }

        PointD sop = null;
        SegmentEnd pe2 = sp.getStart ();
        if ( pe2 instanceof MovableSegment && ( (MovableSegment)pe2 ).isMovable () )
        {
          sop = ( (MovableSegment)pe2 ).movedPoint ( mdx, mdy );
          PointD mod = offsetPoint ( sop, pe2.getPoint (), orientation );
          if ( !constraintBox.contains ( mod.getX (), mod.getY () ) )
          {
            ds.reject ();
            break;
          }
        }
    
        if ( tp != null )
        {
          if ( sop != null )
          {
            switch ( orientation )
            {
              case 0:
              {
                if ( !isNearlyEqual ( tp.getY (), sop.getY () ) )
                {
                  ds.reject ();
                  break pairLoop;
                }
                PointD sp2 = pe.getPoint ();
                PointD sp3 = pe2.getPoint ();
                // Both ends of a horizontal pair must arrive at nearly the same y. The drag is
                // then corrected by the mean of their y displacements, e.g. displacements of 4 and
                // 6 adjust y by 5.
                ds.y.adjust ( ( tp.getY () - sp2.getY () + sop.getY () - sp3.getY () ) * 0.5d );
                if ( !ds.isValid () )
                {
                  break pairLoop;
                }
                break;
              }
              case 1:
              {
                // Both ends of a vertical pair must arrive at nearly the same x, and the drag is
                // corrected by the mean of their x displacements.
                if ( !isNearlyEqual ( tp.getX (), sop.getX () ) )
                {
                  ds.reject ();
                  break pairLoop;
                }
                PointD sp2 = pe.getPoint ();
                PointD sp3 = pe2.getPoint ();
                ds.x.adjust ( ( tp.getX () - sp2.getX () + sop.getX () - sp3.getX () ) * 0.5d );
                if ( !ds.isValid () )
                {
                  break pairLoop;
                }
                break;
              }
              // An orientation of -1 needs no alignment.
              default:
                break;
            }
            continue;
          }
          PointD spEnd = pe.getPoint ();
      
          ds.apply ( tp.getX () - spEnd.getX (), tp.getY () - spEnd.getY (), orientation );
      
          if ( !ds.isValid () )
          {
            break;
          }
          continue;
        }
        if ( sop != null )
        {
          PointD spStart = pe2.getPoint ();
          ds.apply ( sop.getX () - spStart.getX (), sop.getY () - spStart.getY (), orientation );
          if ( !ds.isValid () )
          {
            break;
          }
        }
      }
    
      accepted = ds.isValid ();
      ix = ds.x.getValue ();
      iy = ds.y.getValue ();
    }
    
    if ( accepted ) 
    {
      // The offset is always measured from the press point, not from the previous drag position.
      shiftSegments ( ix - pressPoint.x, iy - pressPoint.y, segmentPairs );
      getGraph ().updateViews ();
    }
  }

  private PointD offsetPoint ( 
      PointD tp, 
      PointD sp, 
      byte orientation )
  {
    // For a horizontal pair the y is shifted by the end's distance from the press point, and for a
    // vertical pair the x. Any other orientation returns tp unchanged.
    if ( orientation == 0 )
    {
      return new PointD ( 
          tp.getX (), 
          tp.getY () + pressPoint.y - sp.getY () 
      );
    }
    if ( orientation == 1 )
    {
      return new PointD ( 
          tp.getX () + pressPoint.x - sp.getX (), 
          tp.getY () 
      );
    }
    return tp;
  }

  private boolean isNearlyEqual ( double d1, double d2 )
  {
    // The tolerance is in screen units, e.g. at zoom 2 a difference of 0.04 gives 0.08 and counts
    // as equal, while 0.06 gives 0.12 and does not. Below zoom 1 the factor stays 1, so the world
    // tolerance never exceeds 0.1.
    return Math.abs ( d1 - d2 ) * Math.max ( 
        1.0d, 
        view.getZoom ()
    ) <= 0.1d;
  }

  /**
   * @return 1 for a vertical pair, 0 for a horizontal pair and -1 otherwise.
   */
  private static byte segmentOrientation ( SegmentPair segmentPair )
  {
    // s is the end and t is the start. Equal coordinates still count as vertical or horizontal if
    // the ends differ in their offsets. Coinciding ends with equal offsets give -1.
    final SegmentEnd s = segmentPair.getEnd ();
    final SegmentEnd t = segmentPair.getStart ();

    double dsx = s.getPoint ().x - t.getPoint ().x;
    double dsy = s.getPoint ().y - t.getPoint ().y;

    if ( dsx == 0.0d && ( dsy != 0.0d || s.getYOffset () != t.getYOffset () ) )
    {
      return 1;
    }
    if ( dsy == 0.0d && ( dsx != 0.0d || s.getXOffset () != t.getXOffset () ) )
    {
      return 0;
    }
    return -1;
  }

  private void shiftSegments ( 
      double dx, 
      double dy, 
      List segmentPairs )
  {
    for ( int i = 0; i < segmentPairs.size (); i++ )
    {
      final SegmentPair pair = (SegmentPair)segmentPairs.get ( i );

      pair.move ( dx, dy );
    }
  }

  public void mouseReleasedLeft ( 
      double x, 
      double y )
  {
    super.mouseReleasedLeft ( x, y );

    // One last move to the release position, so the final state matches where the button was let
    // go.
    moveSelectedSegments ( x, y, !isModifierDown ( this.lastReleaseEvent ) );
    
    if ( getEditor () != null && isEditorEnabled () )
    {
      getEditor ().cleanUp ();
    }
    
    // Collected before the pairs are cleared below. Each bend is reported once with its final
    // location.
    Collection bends = collectBends ( segmentPairs );

    Iterator it = bends.iterator ();
    while ( it.hasNext () )
    {
      Bend next = (Bend)it.next ();
      onBendDragged ( 
          next, 
          next.getX (), 
          next.getY () 
      );
    }

    if ( pressedEdge != null )
    {
      // Straightening always runs after a drag. Pruning into the end nodes runs only when bend
      // removal is enabled.
      straightenEdge ( pressedEdge );
      if ( bendRemovalEnabled )
      {
        pruneEdgePoints ( pressedEdge );
      }
      pressedEdge = null;
    }

    segmentPairs.clear ();
    
    setEditing ( false );

    this.reactivateParent ();
  }
  
  public void mouseReleasedRight ( 
      double x, 
      double y )
  {
    this.mouseReleasedLeft ( x, y );
  }

  /**
   * Returns a point of the edge: index 0 is the source point, indices 1 to the bend count
   * are the bends and larger indices give the target point.
   */
  private static PointD getVertexPoint ( 
      EdgePath path, 
      int portIndex )
  {
    // The edge's graph must be a GraphLayouter, or this throws ClassCastException. Example with 3
    // bends: index 0 or below is the source, 1 to 3 are bends 0 to 2, and 4 or more is the target.
    final GraphLayouter hg = (GraphLayouter)path.getEdge ().getGraph ();

    if ( portIndex < 1 )
    {
      return hg.getSourcePoint ( path.getEdge () );
    }

    if ( portIndex > path.bendCount () )
    {
      return hg.getTargetPoint ( path.getEdge () );
    }
    
    final Bend tb = path.getBend ( portIndex - 1 );

    return new PointD ( 
        tb.getX (), 
        tb.getY () 
    );
  }

  /**
   * Manipulates the specified edge so that all of its segments are orthogonal and removes
   * redundant and too short segments.
   * 
   * @param edge The edge path to modify.
   * @return <code>true</code> if the first segment of the edge is horizontal.
   */
  public static boolean simplifyEdge ( 
      EdgePath edge )
  {
    // Edges with locked bends are left alone and reported as not horizontal.
    if ( edge.getLockedBendCount () > 0 ) 
    {
      return false;
    }

    if ( edge.getEdge () == null || edge.getEdge ().getGraph () == null )
    {
      return false;
    }

    // Runs before any distance test because a comparison with NaN is always false, so a NaN bend
    // would never count as too close and would never be removed.
    cleanNaNPoints ( edge );

    // The count of points includes both end points.
    int expectedBends = 2 + edge.bendCount ();
    
    int fixedEndPointCount = OrthogonalEdgeEditor.removeRedundantBends ( 
          edge, 
          expectedBends
    );
    
    if ( edge.getEdge ().isSelfLoop () )
    {
      // A self loop without bends: coinciding ends count as horizontal, ends with equal x as
      // vertical, and otherwise one L-bend at (p.x, p2.y) makes the first segment vertical.
      if ( fixedEndPointCount == 2 )
      {
        PointD p = getVertexPoint ( edge, 0 );
        PointD p2 = getVertexPoint ( edge, 1 );
            
        if ( samePoint ( p, p2 ) )
        {
          return true;
        }
        if ( p.x == p2.x )
        {
          return false;
        }
      
        if ( p.y == p2.y )
        {
          return true;
        }
                
        // simple L-bend
        edge.appendBend ( p.x, p2.y );
        return false;
      }
          
      // A self loop with one bend becomes a U. Example: source (0,0), bend (10,50), target (20,0)
      // has |dx| 10 < |dy| 50. The bend moves to (0,50), and (20,50) is appended, so the first
      // segment is vertical.
      if ( fixedEndPointCount == 3 )
      {
        // simple U-bend
        PointD p = getVertexPoint ( edge, 0 );
        PointD p2 = getVertexPoint ( edge, 1 );
        PointD p3 = getVertexPoint ( edge, 2 );
            
        double dx = p2.x - p.x;
        double dy = p2.y - p.y;
            
        if ( Math.abs ( dx ) < Math.abs ( dy ) )
        {
          edge.getBend ( 0 ).setLocation ( p.x, p2.y );
          edge.appendBend ( p3.x, p2.y );
          return false;
        }
      
        edge.getBend ( 0 ).setLocation ( p2.x, p.y );
        edge.appendBend ( p2.x, p3.y );
        return true;        
      }
    }

    // Only trailing bends are dropped, while the distance to the fixed target point stays under
    // MIN_SEGMENT_LENGTH. At least the two end points always remain.
    if ( fixedEndPointCount > 2 )
    {
      // remove last bends that lie too close to the target point
      PointD tp = getVertexPoint ( edge, fixedEndPointCount - 1 );

      double ds = PointD.distance (
          getVertexPoint ( edge, fixedEndPointCount - 2 ), 
          tp 
      );
      
      while ( ds < MIN_SEGMENT_LENGTH && fixedEndPointCount > 2 )
      {
        edge.removeBend ( edge.lastBend () );
        fixedEndPointCount--;                     
        ds = PointD.distance (
          getVertexPoint ( edge, fixedEndPointCount - 2 ), 
          tp 
        );
      }
    }

    if ( fixedEndPointCount > 2 )
    {
      // remove first bends that lie too close to the source point
      PointD ps = getVertexPoint ( edge, 0 );

      double ds = PointD.distance (
          getVertexPoint ( edge, 1 ), 
          ps 
      );
      
      while ( ds < MIN_SEGMENT_LENGTH && fixedEndPointCount > 2 )
      {
        edge.removeBend ( edge.firstBend () );
        fixedEndPointCount--;                     
        ds = PointD.distance (
          getVertexPoint ( edge, 1 ), 
          ps 
        );
      }
    }
      
    PointD ps = getVertexPoint ( edge, 0 );
    PointD ps2 = getVertexPoint ( edge, 1 );

    VectorD cv = new VectorD (
        ps2, 
        ps 
    );

    // The first segment is treated as vertical when its y component dominates. Example: (0,0) to
    // (2,10) sets orientationX true and firstSegmentHorizontal false.
    boolean orientationX = Math.abs ( cv.getY () ) > Math.abs ( cv.getX () );
    final boolean firstSegmentHorizontal = !orientationX;

    // The first bend is aligned with the source point, and then the expected direction flips.
    if ( fixedEndPointCount > 2 )
    {
      Bend first = edge.firstBend ();
      if ( orientationX )
      {
        first.setLocation ( ps.x, first.getY () );
      }
      else
      {
        first.setLocation ( first.getX (), ps.y );
      }
      ps = new PointD ( first.getX (), first.getY () );
      orientationX = !orientationX;
    }

    // align every further bend with its predecessor
    for ( int i = 1; i < edge.bendCount (); i++ )
    {
      Bend bend = edge.getBend ( i );
      PointD ps3 = new PointD ( bend.getX (), bend.getY () );
      cv = new VectorD ( ps3, ps );

      // The bend continues straight on from its predecessor, so the predecessor is redundant. i--
      // re-examines the same position against the new neighbour.
      if ( ( cv.getY () == 0.0d && orientationX ) || ( cv.getX () == 0.0d && !orientationX ) )
      {
        // the predecessor lies on a straight line and is redundant
        edge.removeBend ( edge.getBend ( i - 1 ) );
        ps = ps3;
        fixedEndPointCount--;
        i--;
        continue;
      }
      
      // The step to this bend runs in the wrong direction for the alternation, so a helper bend is
      // inserted before it at the corner. The i++ keeps i on the same bend, whose index has grown
      // by one.
      if ( ( Math.abs ( cv.getY () ) > Math.abs ( cv.getX () ) ) != orientationX )
      {
        Bend iHelperBend = edge.insertBend ( 0.0d, 0.0d, bend, 1 );
        i++;
        fixedEndPointCount++;
        if ( orientationX )
        {
          iHelperBend.setLocation ( ps.x, bend.getY () );
        }
        else
        { 
          iHelperBend.setLocation ( bend.getX (), ps.y );
        }
        ps = new PointD ( bend.getX (), bend.getY () );
        orientationX = !orientationX;
      }
      
      if ( orientationX )
      {
        bend.setLocation ( ps.x, bend.getY () );
      }
      else
      {
        bend.setLocation ( bend.getX (), ps.y );
      }
      ps = new PointD ( bend.getX (), bend.getY () );
      orientationX = !orientationX;
    }

    ps = getVertexPoint ( edge, fixedEndPointCount - 2 );
    ps2 = getVertexPoint ( edge, fixedEndPointCount - 1 );

    cv = new VectorD (
        ps2, 
        ps 
    );

    // The last segment is degenerate in the expected direction. With exactly three points and the
    // two segments pointing the same way (positive dot product), a duplicate bend is appended to
    // form a U. Otherwise the last bend is dropped.
    if ( ( cv.getY () == 0.0d && orientationX )
        || ( cv.getX () == 0.0d && !orientationX && fixedEndPointCount > 2 ) )
    { 
      if ( fixedEndPointCount == 3 )
      {
        PointD ps0 = getVertexPoint ( edge, fixedEndPointCount - 3 );
        VectorD cv0 = new VectorD (
            ps0, 
            ps 
        );

        // create U-bend
        if ( ( cv0.getX () * cv.getX () )
            + ( cv0.getY () * cv.getY () ) > 0.0d )
        {
          edge.appendBend ( ps.getX (), ps.getY () );
          fixedEndPointCount++;
          return firstSegmentHorizontal;
        }
      }

      edge.removeBend ( edge.lastBend () );
      fixedEndPointCount--;     
      
      ps = getVertexPoint ( edge, fixedEndPointCount - 2 );
      cv = new VectorD (
        ps2, 
        ps 
      );
    }
    
    // Bends are removed from the end while the last segment is shorter than MIN_SEGMENT_LENGTH.
    // Each removal flips the expected direction.
    double dd = cv.length ();
    while ( ( dd < MIN_SEGMENT_LENGTH ) && ( edge.bendCount () > 0 ) )
    {
      edge.removeBend ( edge.lastBend () );
      fixedEndPointCount--;     

      ps = getVertexPoint ( edge, fixedEndPointCount - 2 );
      ps2 = getVertexPoint ( edge, fixedEndPointCount - 1 );
      cv = new VectorD (
        ps2, 
        ps 
      );
      dd = cv.length ();
      orientationX = !orientationX;
    }

    // now it all depends on the number of points
    if ( edge.bendCount () == 0 )
    {
      if ( ps.x != ps2.x && ps.y != ps2.y )
      {
        if ( Math.abs ( cv.getX () ) < Math.abs ( cv.getY () ) )
        {
          double my = ( ps.y + ps2.y ) * 0.5d;

          edge.appendBend ( ps.x, my );
          edge.appendBend ( ps2.x, my );
          fixedEndPointCount++;
          return false;
        }

        double mx = ( ps.x + ps2.x ) * 0.5d;
      
        edge.appendBend ( mx, ps.y );
        edge.appendBend ( mx, ps2.y );
        fixedEndPointCount++;
        return true;
      }
      return firstSegmentHorizontal;
    }

    // align the last bend if the last segment is still diagonal
    if ( ( cv.getY () != 0.0d ) && ( cv.getX () != 0.0d ) ) 
    {
      if ( !orientationX )
      {
        edge.lastBend ().setLocation ( ps.x, ps2.getY () );
      }
      else
      {
        edge.lastBend ().setLocation ( ps2.getX (), ps.y );
      }
    }          
    return firstSegmentHorizontal;
  }

  /**
   * Resets port offsets and removes bends that have NaN coordinates.
   */
  private static void cleanNaNPoints ( EdgePath ec )
  {
    // NaN offsets fall back to the origin.
    PointD ps = ec.getSourceOffset ();
    if ( Double.isNaN ( ps.getX () ) || Double.isNaN ( ps.getY () ) )
    {
      ec.setSourceOffset ( PointD.ORIGIN );
    }
      
    if ( ec.bendCount () > 0 )
    {
      for ( BendIterator it = ec.bends (); it.ok (); it.next () )
      {
        Bend sb = it.bend ();
        if ( Double.isNaN ( sb.getX () ) || Double.isNaN ( sb.getY () ) )
        {
          ec.removeBend ( sb );
        }
      }
    }
      
    ps = ec.getTargetOffset ();
    if ( Double.isNaN ( ps.getX () ) || Double.isNaN ( ps.getY () ) )
    {
      ec.setTargetOffset ( PointD.ORIGIN );
    }
  }

  /**
   * <p>Removes zero length segments from the specified edge.</p>
   * <p>No undo procedures are applied with this function.</p>
   * 
   * @param edge The edge to remove zero length segments from.
   * @param expectedBends The count of points of the edge, including both end points.
   * @return the count of points left.
   */
  public static int removeRedundantBends ( 
    EdgePath edge, 
    int expectedBends 
  )
  {
    // Edges with locked bends keep all their points.
    if ( edge.getLockedBendCount () > 0 ) {
      return expectedBends;
    }

    if ( edge.getEdge () == null || edge.getEdge ().getGraph () == null )
    {
      return expectedBends;
    }

    int btc = expectedBends;
    
    // Only vertices 1 to btc-2 are compared with their predecessors, and vertex i is bend i-1, so
    // the coinciding later point is the one removed. The pair made of the last bend and the target
    // is handled separately below, because removing there has to take the bend rather than the end
    // point.
    for ( int srcc = 1; srcc < btc - 1; srcc++ )
    {
      if ( samePoint ( 
            getVertexPoint ( 
              edge, 
              srcc 
            ), 
            getVertexPoint ( 
              edge, 
              srcc - 1 
            ) 
        ) )
      {
        edge.removeBend ( edge.getBend ( srcc - 1 ) );
        srcc--;
        btc--;
      }
    }
    
    // The last bend is vertex btc-2 and bend btc-3. Example: btc 4 means vertices 0 to 3, and bend
    // 1 is compared with the target.
    if ( btc > 2 )
    {
      PointD se = getVertexPoint ( edge, btc - 1 );
      PointD se2 = getVertexPoint ( edge, btc - 2 );
            
      if ( samePoint ( se, se2 ) )
      {
        edge.removeBend ( 
          edge.getBend ( btc - 3 ) 
        );

        btc--;
      }
    }
    
    return btc;
  }

  private static boolean samePoint (
    PointD s1, 
    PointD s2
  )
  {
    // Double.compare treats two NaN coordinates as equal and 0.0 and -0.0 as different, unlike the
    // == operator.
    return s1 == s2 || 
        ( Double.compare ( s1.getX (), s2.getX () ) == 0 &&
        Double.compare ( s1.getY (), s2.getY () ) == 0 );
  }

  /**
   * Called on release for each dragged bend with its final coordinates.
   */
  protected void onBendDragged ( 
      Bend bend, 
      double ox, 
      double oy )
  {
    // do nothing, to be overridden by subclasses
  }

  /**
   * Removes bends that coincide with the end points or with each other.
   */
  protected void straightenEdge ( 
      EdgePath userEdge )
  {
    if ( userEdge.getLockedBendCount () > 0 ) {
      return;
    }

    if ( userEdge.getEdge () == null || userEdge.getEdge ().getGraph () == null )
    {
      return;
    }

    // cut off bends that coincide with the source point
    while ( userEdge.bendCount () > 0
        && samePoint ( getVertexPoint ( userEdge, 0 ), getVertexPoint ( userEdge, 1 ) ) )
    {
      userEdge.removeBend ( userEdge.firstBend () );
    }

    // cut off bends that coincide with the target point
    while ( userEdge.bendCount () > 0
        && samePoint ( 
              getVertexPoint ( userEdge, userEdge.bendCount () ), 
              getVertexPoint ( userEdge, userEdge.bendCount () + 1 ) ) )
    {
      userEdge.removeBend ( userEdge.lastBend () );
    }
    
    // remove pairs of coinciding bends
    for ( int i = 1; i < userEdge.bendCount (); i++ )
    {
      if ( samePoint ( getVertexPoint ( 
        userEdge, i ), getVertexPoint ( userEdge, i + 1 ) ) )
      {
        userEdge.removeBend ( userEdge.getBend ( i ) );
        userEdge.removeBend ( userEdge.getBend ( i - 1 ) );
        i--;
      }
    }
  }
  
  /**
   * Every element must be an EdgeItem.
   */
  static void refreshEdges ( 
      GraphLayouter view, 
      Collection edges )
  {
    for ( Iterator ni = edges.iterator (); ni.hasNext (); )
    {
      final EdgeItem edge = (EdgeItem)ni.next ();
      pruneEdgePoints ( view.getPath ( edge ) );
    }
  }

  /**
   * Removes first and last bends that lie inside the source and target node, moving the
   * end points to their locations.
   */
  static void pruneEdgePoints ( EdgePath userEdge )
  {
    GraphLayouter view = userEdge.getGraph ();
    
    if ( userEdge.bendCount () <= 0 )
    {
      return;
    }
    
    if ( userEdge.getEdge () == null || userEdge.getEdge ().getGraph () == null )
    {
      return;
    }
    
    EdgeItem edge = userEdge.getEdge ();
    NodeBounds sb = userEdge.sourceBounds ();
    
    // Stops at the locked bends. The end point is moved onto the bend before the bend is removed,
    // so the route keeps its course. A null result from removeBend ends the loop, which would
    // otherwise repeat forever.
    while ( userEdge.bendCount () > userEdge.getLockedBendCount () &&
      sb.contains ( 
        userEdge.firstBend ().getX (), 
        userEdge.firstBend ().getY () 
      ) )
    {
      view.setSourcePoint ( edge, userEdge.firstBend ().getLocation () );
      if ( userEdge.removeBend ( 
          userEdge.firstBend () 
        ) == null ) {
        break;
      }
    }

    NodeBounds tb = userEdge.targetBounds ();
    
    while ( userEdge.bendCount () > userEdge.getLockedBendCount () &&
      tb.contains ( 
        userEdge.lastBend ().getX (), 
        userEdge.lastBend ().getY () 
      ) )
    {
      view.setTargetPoint ( edge, userEdge.lastBend ().getLocation () );
      if ( null == userEdge.removeBend ( 
          userEdge.lastBend () 
        ) ) {
        break;
      }
    }    
  }

  /**
   * Package access to private drag state for the classes that work with this mode.
   */
  static EdgeOverlay accessOverlay ( OrthogonalEdgeEditor editor )
  {
    return editor.dragOverlay;
  }

  static EdgeOverlay assignOverlay ( OrthogonalEdgeEditor editor, EdgeOverlay overlay )
  {
    editor.dragOverlay = overlay;
    return overlay;
  }

  static ConstraintBox accessConstraintBox ( OrthogonalEdgeEditor editor )
  {
    return editor.constraintBox;
  }

  static EdgePath accessPressedEdge ( OrthogonalEdgeEditor editor )
  {
    return editor.pressedEdge;
  }

  static void accessResetEditing ( OrthogonalEdgeEditor editor )
  {
    editor.resetEditing ();
  }

  static PointD accessPressPoint ( OrthogonalEdgeEditor editor )
  {
    return editor.pressPoint;
  }
}
