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
  private static final int SHIFT = InputEvent.SHIFT_DOWN_MASK;
  private static final int CTRL = InputEvent.CTRL_DOWN_MASK;

  private GraphLayouter g;
  private EditorPanel view;
  private OrthogonalEdgeEditor ed;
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
    return new MouseEvent ( view, id, 0, mods, x, y, 1, false, button );
  }

  private void press ( int x, int y, int mods )
  {
    ed.mousePressed ( event ( MouseEvent.MOUSE_PRESSED, x, y, InputEvent.BUTTON1_DOWN_MASK | mods, MouseEvent.BUTTON1 ) );
  }

  private void drag ( int x, int y, int mods )
  {
    ed.mouseDragged ( event ( MouseEvent.MOUSE_DRAGGED, x, y, InputEvent.BUTTON1_DOWN_MASK | mods, MouseEvent.NOBUTTON ) );
  }

  private void release ( int x, int y, int button )
  {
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

  @Test
  public void dragsSegments ()
  {
    EdgePath p = edge ( a, b );
    press ( 120, 20, 0 );
    assertEquals ( "20,20 70,20 70,20 170,20 170,20 220,20", route ( p ) );
    assertTrue ( ed.isEditing () && g.isSelected ( p.getEdge () ) );
    assertEquals ( 2, selectedBends () );
    drag ( 120, 60, 0 );
    assertEquals ( "20,20 70,20 70,60 170,60 170,20 220,20", route ( p ) );
    release ( 120, 60, MouseEvent.BUTTON1 );
    assertEquals ( "20,20 70,20 70,60 170,60 170,20 220,20", route ( p ) );
    assertFalse ( ed.isEditing () );
  }
}
