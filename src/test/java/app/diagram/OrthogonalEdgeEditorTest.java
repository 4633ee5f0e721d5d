package app.diagram;

import static org.junit.Assert.*;

import app.geom.PointD;
import app.reflect.EdgeItem;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Collections;
import org.junit.Before;
import org.junit.Test;

public class OrthogonalEdgeEditorTest
{
  /**
   * Extended modifier masks, as used in MouseEvent modifiers.
   */
  private static final int SHIFT = InputEvent.SHIFT_DOWN_MASK;
  private static final int CTRL = InputEvent.CTRL_DOWN_MASK;

  private GraphLayouter g;
  private EditorPanel view;
  private OrthogonalEdgeEditor ed;
  /**
   * 40 by 40 nodes with centres a (20,20), b (220,20), c (220,120) and d (220,220).
   */
  private NodeBounds a, b, c, d;

  @Before
  public void setUp ()
  {
    g = new GraphLayouter ();
    view = new EditorPanel ();
    view.setGraph ( g );
    ed = new OrthogonalEdgeEditor ();
    ed.activate ( view );
    a = g.createNode ( 0, 0, 40, 40 );
    b = g.createNode ( 200, 0, 40, 40 );
    c = g.createNode ( 200, 100, 40, 40 );
    d = g.createNode ( 200, 200, 40, 40 );
  }

  private MouseEvent event ( int id, int x, int y, int mods, int button )
  {
    // One click, no popup trigger.
    return new MouseEvent ( view, id, 0, mods, x, y, 1, false, button );
  }

  private void press ( int x, int y, int mods )
  {
    // The modifiers hold the left button as down while pressing and dragging.
    ed.mousePressed ( event ( MouseEvent.MOUSE_PRESSED, x, y, InputEvent.BUTTON1_DOWN_MASK | mods, MouseEvent.BUTTON1 ) );
  }

  private void drag ( int x, int y, int mods )
  {
    ed.mouseDragged ( event ( MouseEvent.MOUSE_DRAGGED, x, y, InputEvent.BUTTON1_DOWN_MASK | mods, MouseEvent.NOBUTTON ) );
  }

  private void release ( int x, int y, int button )
  {
    // Released, so no button is held; button tells which one went up.
    ed.mouseReleased ( event ( MouseEvent.MOUSE_RELEASED, x, y, 0, button ) );
  }

  private EdgePath edge ( NodeBounds s, NodeBounds t, double... bends )
  {
    EdgePath p = g.getPath ( g.createEdge ( s, t ) );
    for ( int i = 0; i < bends.length; i += 2 )
    {
      p.appendBend ( bends[i], bends[i + 1] );
    }
    return p;
  }

  private static String xy ( double x, double y )
  {
    // Whole numbers print without ".0": 20.0 gives "20", 20.5 stays.
    return ( x == (long)x ? "" + (long)x : "" + x ) + "," + ( y == (long)y ? "" + (long)y : "" + y );
  }

  /** Source point, bends and target point. */
  private static String route ( EdgePath p )
  {
    GraphLayouter pg = p.getGraph ();
    PointD s = pg.getSourcePoint ( p.getEdge () );
    StringBuilder sb = new StringBuilder ( xy ( s.x, s.y ) );
    for ( int i = 0; i < p.bendCount (); i++ )
    {
      sb.append ( ' ' ).append ( xy ( p.getBend ( i ).getX (), p.getBend ( i ).getY () ) );
    }
    PointD t = pg.getTargetPoint ( p.getEdge () );
    return sb.append ( ' ' ).append ( xy ( t.x, t.y ) ).toString ();
  }

  private int selectedBends ()
  {
    int n = 0;
    for ( BendIterator it = g.selectedBends (); it.ok (); it.next () )
    {
      n++;
    }
    return n;
  }

  /** A new empty graph in the view; the nodes are plain rectangles and can be reused. */
  private void fresh ()
  {
    // Editor settings such as auto routing carry over to the new graph.
    g = new GraphLayouter ();
    view.setGraph ( g );
  }

  private void pressDrag ( int px, int py, int dx, int dy, int mods )
  {
    press ( px, py, mods );
    drag ( dx, dy, mods );
  }

  @Test
  public void dragsSegments ()
  {
    EdgePath p = edge ( a, b );
    press ( 120, 20, 0 );
    // A press on the straight a-b edge adds two coinciding bend pairs, at 70 and 170, 50 in from
    // each end.
    assertEquals ( "20,20 70,20 70,20 170,20 170,20 220,20", route ( p ) );
    assertTrue ( ed.isEditing () && g.isSelected ( p.getEdge () ) );
    assertEquals ( 2, selectedBends () );
    // The edit keeps one overlay on the graph until release.
    assertEquals ( 1, g.overlays.size () );
    drag ( 120, 60, 0 );
    // Only the part between the pairs moves to y 60.
    assertEquals ( "20,20 70,20 70,60 170,60 170,20 220,20", route ( p ) );
    release ( 120, 60, MouseEvent.BUTTON1 );
    assertEquals ( "20,20 70,20 70,60 170,60 170,20 220,20", route ( p ) );
    assertFalse ( ed.isEditing () );
    assertEquals ( 0, g.overlays.size () );
    // A click on a straight edge leaves no bends; a press on empty space starts no edit.
    EdgePath q = edge ( c, d );
    press ( 220, 170, 0 );
    release ( 220, 170, MouseEvent.BUTTON1 );
    // A click without drag leaves the straight edge as it was.
    assertEquals ( "220,120 220,220", route ( q ) );
    press ( 500, 500, 0 );
    assertFalse ( ed.isEditing () );
    assertEquals ( 0, g.overlays.size () );
  }

  @Test
  public void dragsBendsAndWholeEdges ()
  {
    // At a bend the end ports slide inside their nodes, clamped to them.
    EdgePath p = edge ( a, d, 220, 20 );
    press ( 220, 20, 0 );
    assertTrue ( p.getBend ( 0 ).isSelected () );
    drag ( 230, 30, 0 );
    // Dragging the bend to (230,30) moves the source port to y 30 and the target port to x 230.
    assertEquals ( "20,30 230,30 230,220", route ( p ) );
    drag ( 300, 100, 0 );
    release ( 300, 100, MouseEvent.BUTTON1 );
    // At (300,100) the ports stop at the node edges: a ends at y 40, d at x 240.
    assertEquals ( "20,40 240,40 240,220", route ( p ) );
    // A hit bend that simplification removes: the pressed first segment moves.
    fresh ();
    p = edge ( a, c, 80, 20, 150, 20, 150, 120 );
    pressDrag ( 80, 20, 80, 50, 0 );
    release ( 80, 50, MouseEvent.BUTTON1 );
    // The bend at (80,20) sits on a straight run; dragging to y 50 stops the first segment at a's
    // edge, y 40.
    assertEquals ( "20,40 150,40 150,120 220,120", route ( p ) );
    // Without auto routing a straight edge moves whole with both ports.
    fresh ();
    ed.setAllowAutoRoute ( false );
    p = edge ( a, b );
    pressDrag ( 120, 20, 120, 30, 0 );
    assertEquals ( "20,30 220,30", route ( p ) );
    drag ( 120, 90, 0 );
    release ( 120, 90, MouseEvent.BUTTON1 );
    assertEquals ( "20,40 220,40", route ( p ) );
    // Offsets are from the node centre: y 40 minus 20 gives 20.
    assertEquals ( 20, p.getSourceOffset ().y, 0 );
    // A snap that would push a port out of its node is vetoed: (120,39) keeps y 39, not 43.
    fresh ();
    p = edge ( a, b );
    // This edge runs at y 43, just outside a, which spans y 0 to 40.
    edge ( g.createNode ( 300, 23, 40, 40 ), g.createNode ( 500, 23, 40, 40 ) );
    pressDrag ( 120, 20, 120, 39, 0 );
    assertEquals ( "20,39 220,39", route ( p ) );
    // Coinciding ends give no pair, so the press starts no edit.
    fresh ();
    // Both ends coincide at (20,20).
    edge ( a, g.createNode ( 0, 0, 40, 40 ) );
    press ( 20, 20, 0 );
    assertFalse ( ed.isEditing () );
  }

  @Test
  public void dragsFirstLastAndInnerSegments ()
  {
    EdgePath p = edge ( a, c, 120, 20, 120, 120 );
    press ( 80, 20, 0 );
    // A press on the first segment adds a bend pair at the press point, x 80.
    assertEquals ( "20,20 80,20 80,20 120,20 120,120 220,120", route ( p ) );
    drag ( 80, 50, 0 );
    assertEquals ( "20,20 80,20 80,50 120,50 120,120 220,120", route ( p ) );
    fresh ();
    p = edge ( a, c, 120, 20, 120, 120 );
    press ( 170, 120, 0 );
    // On the last segment the pair goes at the press point, x 170.
    assertEquals ( "20,20 120,20 120,120 170,120 170,120 220,120", route ( p ) );
    drag ( 170, 90, 0 );
    assertEquals ( "20,20 120,20 120,90 170,90 170,120 220,120", route ( p ) );
    // Without auto routing the end segments move their port, kept within the node.
    fresh ();
    ed.setAllowAutoRoute ( false );
    p = edge ( a, c, 120, 20, 120, 120 );
    pressDrag ( 170, 120, 170, 130, 0 );
    assertEquals ( "20,20 120,20 120,130 220,130", route ( p ) );
    drag ( 170, 200, 0 );
    // c spans y 100 to 140, so a drag to y 200 stops at 140.
    assertEquals ( "20,20 120,20 120,140 220,140", route ( p ) );
    fresh ();
    p = edge ( a, c, 120, 20, 120, 120 );
    pressDrag ( 80, 20, 80, 35, 0 );
    release ( 80, 35, MouseEvent.BUTTON1 );
    assertEquals ( "20,35 120,35 120,120 220,120", route ( p ) );
    // An inner segment gets new bends only with SHIFT.
    fresh ();
    p = edge ( a, c, 120, 20, 120, 120 );
    press ( 120, 70, SHIFT );
    // With SHIFT a bend pair is added at the press, y 70.
    assertEquals ( "20,20 120,20 120,70 120,70 120,120 220,120", route ( p ) );
    drag ( 150, 90, SHIFT );
    // The upper part moves to x 150 and the pair follows to y 90.
    assertEquals ( "20,20 150,20 150,90 120,90 120,120 220,120", route ( p ) );
    fresh ();
    p = edge ( a, c, 120, 20, 120, 120 );
    pressDrag ( 120, 70, 150, 80, 0 );
    // Without SHIFT the whole vertical segment moves to x 150; y is ignored.
    assertEquals ( "20,20 150,20 150,120 220,120", route ( p ) );
    // Near a fixed segment the drag snaps to it, unless CTRL is held.
    fresh ();
    // Settings survive fresh(), so auto routing is turned back on here.
    ed.setAllowAutoRoute ( true );
    p = edge ( a, b );
    pressDrag ( 120, 20, 120, 23, 0 );
    // y 23 is close to the fixed segment at y 20 and snaps to it.
    assertEquals ( "20,20 70,20 70,20 170,20 170,20 220,20", route ( p ) );
    drag ( 120, 23, CTRL );
    // CTRL turns off snapping, so y 23 is kept.
    assertEquals ( "20,20 70,20 70,23 170,23 170,20 220,20", route ( p ) );
  }

  @Test
  public void endsEdits ()
  {
    EdgePath p = edge ( a, b );
    pressDrag ( 120, 20, 120, 60, 0 );
    release ( 120, 70, MouseEvent.BUTTON3 );
    // Any button ends the edit, and the release position y 70 is applied.
    assertEquals ( "20,20 70,20 70,70 170,70 170,20 220,20", route ( p ) );
    assertFalse ( ed.isEditing () );
    fresh ();
    p = edge ( a, b );
    pressDrag ( 120, 20, 120, 60, 0 );
    ed.cancelEditing ();
    // Cancelling keeps the last dragged route; a second cancel changes nothing.
    assertEquals ( "20,20 70,20 70,60 170,60 170,20 220,20", route ( p ) );
    assertFalse ( ed.isEditing () );
    ed.cancelEditing ();
    assertEquals ( "20,20 70,20 70,60 170,60 170,20 220,20", route ( p ) );
    // Replacing the graph during a drag ends the edit and leaves no overlay on the old graph.
    fresh ();
    GraphLayouter old = g;
    p = edge ( a, b );
    pressDrag ( 120, 20, 120, 60, 0 );
    fresh ();
    assertFalse ( ed.isEditing () );
    assertEquals ( 0, old.overlays.size () );
    assertEquals ( "20,20 70,20 70,60 170,60 170,20 220,20", route ( p ) );
    // Removing the pressed edge resets the edit: no straightening.
    p = edge ( a, b );
    press ( 120, 20, 0 );
    g.removeEdge ( p.getEdge () );
    assertFalse ( ed.isEditing () );
    assertEquals ( 0, g.overlays.size () );
    // The two added pairs stay: the route is not straightened again.
    assertEquals ( 4, p.bendCount () );
    // A diagonal edge is made orthogonal; bend removal prunes a bend inside an end node.
    fresh ();
    ed.setBendRemovalEnabled ( true );
    p = edge ( a, c );
    press ( 120, 70, 0 );
    // The press turns the diagonal into an orthogonal route through x 120.
    assertEquals ( "20,20 120,20 120,120 220,120", route ( p ) );
    drag ( 150, 80, 0 );
    assertEquals ( "20,20 150,20 150,120 220,120", route ( p ) );
    drag ( 30, 70, 0 );
    release ( 30, 70, MouseEvent.BUTTON1 );
    // A vertical run at x 30 lies inside a, so the bend (30,20) goes and the source point moves
    // onto it.
    assertEquals ( "30,20 30,120 220,120", route ( p ) );
  }

  /** An edge from a node centred at (sx,sy) to one centred at (tx,ty), with bends. */
  private EdgePath free ( double sx, double sy, double tx, double ty, double... bends )
  {
    NodeBounds s = g.createNode ( sx - 20, sy - 20, 40, 40 );
    return edge ( s, g.createNode ( tx - 20, ty - 20, 40, 40 ), bends );
  }

  private String simplified ( EdgePath p )
  {
    // The result of simplifyEdge comes first, then the route.
    return OrthogonalEdgeEditor.simplifyEdge ( p ) + " " + route ( p );
  }

  @Test
  public void cleansUpEdges ()
  {
    // Self loops at a node (-10,-20,40,40): a U from one bend, an L without bends.
    NodeBounds n = g.createNode ( -10, -20, 40, 40 );
    EdgePath p = edge ( n, n, 10, 50 );
    p.setSourceOffset ( new PointD ( -10, 0 ) );
    p.setTargetOffset ( new PointD ( 10, 0 ) );
    assertEquals ( "false 0,0 0,50 20,50 20,0", simplified ( p ) );
    p = edge ( n, n );
    p.setSourceOffset ( new PointD ( -10, 20 ) );
    p.setTargetOffset ( new PointD ( 0, 30 ) );
    // Ends (0,20) and (10,30) are joined with one bend at (0,30).
    assertEquals ( "false 0,20 0,30 10,30", simplified ( p ) );
    assertEquals ( "true 0,0 50,0 50,40 100,40", simplified ( free ( 0, 0, 100, 40 ) ) );
    // With a width of only 2 the route goes vertical first and turns at y 5.
    assertEquals ( "false 0,0 0,5 2,5 2,10", simplified ( free ( 0, 0, 2, 10 ) ) );
    // The nearly orthogonal bends (50,2) and (52,40) are straightened to x 50.
    assertEquals ( "true 0,0 50,0 50,40 100,40", simplified ( free ( 0, 0, 100, 40, 50, 2, 52, 40 ) ) );
    assertEquals ( "true 0,0 50,0 50,5 90,5 90,40", simplified ( free ( 0, 0, 90, 40, 50, 0, 90, 5 ) ) );
    assertEquals ( "false 0,0 0,40 100,40", simplified ( free ( 0, 0, 100, 40, 1, 0, 1, 40, 99, 40 ) ) );
    // A bend beyond the target is kept: 0 to 50, then back to 20.
    assertEquals ( "true 0,0 50,0 50,0 20,0", simplified ( free ( 0, 0, 20, 0, 50, 0 ) ) );
    // A bend on the straight run from 0 to 80 goes.
    assertEquals ( "true 0,0 80,0", simplified ( free ( 0, 0, 80, 0, 50, 0 ) ) );
    // NaN offsets fall back to the node centre and NaN bends are removed.
    p = free ( 0, 0, 100, 40, Double.NaN, 0, 50, 0, 50, 40 );
    p.setSourceOffset ( new PointD ( Double.NaN, 1 ) );
    assertEquals ( "true 0,0 50,0 50,40 100,40", simplified ( p ) );
    // Zero length segments go.
    p = free ( 0, 0, 100, 40, 50, 0, 50, 0, 50, 40 );
    // Five points (ends plus three bends) become four once the doubled (50,0) goes.
    assertEquals ( 4, OrthogonalEdgeEditor.removeRedundantBends ( p, 5 ) );
    assertEquals ( "0,0 50,0 50,40 100,40", route ( p ) );
    p = free ( 0, 0, 100, 40, 50, 0, 100, 40 );
    // Four points become three; the sloped last segment is kept.
    assertEquals ( 3, OrthogonalEdgeEditor.removeRedundantBends ( p, 4 ) );
    assertEquals ( "0,0 50,0 100,40", route ( p ) );
    // End bends inside the end nodes are pruned, the end points moving onto them.
    fresh ();
    // (30,10) lies inside a, so the source point moves onto it; the route ends at b's centre.
    p = edge ( a, b, 30, 10, 30, 100, 220, 100 );
    // (230,30) lies inside b, so here the target point moves onto it as well.
    EdgePath q = edge ( a, b, 30, 10, 30, 100, 230, 100, 230, 30 );
    OrthogonalEdgeEditor.refreshEdges ( g, java.util.Arrays.asList ( p.getEdge (), q.getEdge () ) );
    assertEquals ( "30,10 30,100 220,100 220,20", route ( p ) );
    assertEquals ( "30,10 30,100 230,100 230,30", route ( q ) );
    // An edge no longer in a graph is left alone.
    g.removeEdge ( p.getEdge () );
    assertFalse ( OrthogonalEdgeEditor.simplifyEdge ( p ) );
    // An edge outside any graph returns the given count, and its bends stay.
    assertEquals ( 7, OrthogonalEdgeEditor.removeRedundantBends ( p, 7 ) );
    assertEquals ( 2, p.bendCount () );
  }

  @Test
  public void settings ()
  {
    int[] dragged = new int[1];
    ed = new OrthogonalEdgeEditor ()
    {
      // Counts the bends moved by the drag.
      protected void onBendDragged ( Bend bend, double x, double y )
      {
        dragged[0]++;
      }
    };
    ed.activate ( view );
    EdgePath p = edge ( a, b );
    EdgePath q = edge ( c, d, 220, 170 );
    g.setSelected ( q.getEdge (), true );
    q.getBend ( 0 ).setSelected ( true );
    ed.setDeselectBends ( false );
    ed.setDeselectEdges ( false );
    // Existing selections stay and new bends are not selected, so only q's bend counts.
    ed.setSelectNewBends ( false );
    press ( 120, 20, 0 );
    assertTrue ( g.isSelected ( q.getEdge () ) && g.isSelected ( p.getEdge () ) );
    assertEquals ( 1, selectedBends () );
    release ( 120, 40, MouseEvent.BUTTON1 );
    // The pressed segment's pair of two bends is moved once on release.
    assertEquals ( 2, dragged[0] );
    // Another modifier mask lets CTRL snap.
    fresh ();
    // With the mask set to SHIFT, CTRL no longer stops snapping: y 23 goes back to 20.
    ed.setModifierMask ( InputEvent.SHIFT_MASK );
    p = edge ( a, b );
    pressDrag ( 120, 20, 120, 23, CTRL );
    assertEquals ( "20,20 70,20 70,20 170,20 170,20 220,20", route ( p ) );
    // Without a segment editor each pair checks the drag itself.
    fresh ();
    ed.setEditorEnabled ( false );
    ed.setAllowAutoRoute ( false );
    p = edge ( a, b );
    pressDrag ( 120, 20, 120, 30, 0 );
    // Without the segment editor the straight edge still moves whole.
    assertEquals ( "20,30 220,30", route ( p ) );
    drag ( 120, 90, 0 );
    assertEquals ( "20,40 220,40", route ( p ) );
    release ( 120, 90, MouseEvent.BUTTON1 );
    p = edge ( a, c, 120, 20, 120, 120 );
    pressDrag ( 120, 70, 150, 80, 0 );
    assertEquals ( "20,20 150,20 150,120 220,120", route ( p ) );
    // A new segment editor cleans up the old one; null makes a new one on next use.
    SegmentEditor old = ed.getEditor ();
    ed.setEditor ( null );
    // After null a new editor is made on the next request.
    assertNotSame ( old, ed.getEditor () );
  }
}
