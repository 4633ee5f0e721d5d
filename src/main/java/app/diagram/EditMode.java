package app.diagram;

import app.geom.PointD;
import app.reflect.EdgeItem;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import javax.swing.SwingUtilities;

/**
 * Base of the edit modes of a view. The mouse events are recorded, converted to world coordinates
 * and handed to the mouse...Left/Right hooks.
 */
public class EditMode
  extends MouseAdapter
{
  /** How far from a bend, in world units, a point may lie and still hit it. */
  private static final double BEND_RADIUS = 5.0d;

  protected EditorPanel view;
  protected MouseEvent lastPressEvent;
  protected MouseEvent lastDragEvent;
  protected MouseEvent lastReleaseEvent;
  private boolean editing;

  /**
   * Gives the mode its view and lets it receive the view's mouse events.
   */
  public void activate ( EditorPanel view )
  {
    this.view = view;
    // Press and release come through the mouse listener, drags only through the motion listener.
    view.addMouseListener ( this );
    view.addMouseMotionListener ( this );
  }

  public GraphLayouter getGraph ()
  {
    return view.getGraph ();
  }

  public boolean isEditing ()
  {
    return editing;
  }

  public void setEditing ( boolean editing )
  {
    this.editing = editing;
  }

  /**
   * No parent mode exists, so input simply stays with this mode.
   */
  public void reactivateParent ()
  {
  }

  /**
   * @return what (x, y) hits: a bend of any edge first, else an edge whose route passes it.
   */
  public HitResult getHitInfo ( double x, double y )
  {
    EdgePath hit = null;
    // Within an edge its bends are tested before its route, and a bend of a later edge still beats
    // an earlier edge's route.
    for ( Iterator it = getGraph ().getEdges ().iterator (); it.hasNext (); )
    {
      EdgePath path = getGraph ().getPath ( (EdgeItem)it.next () );
      for ( BendIterator bends = path.bends (); bends.ok (); bends.next () )
      {
        Bend b = bends.bend ();
        // A round test of radius 5, wider than the route's tolerance of 3.
        if ( PointD.distance ( x, y, b.getX (), b.getY () ) <= BEND_RADIUS )
        {
          return new HitResult ( b, path.getEdge () );
        }
      }
      // Among route hits, the first edge in iteration order wins.
      if ( hit == null && path.containsPoint ( x, y ) )
      {
        hit = path;
      }
    }
    return new HitResult ( null, hit == null ? null : hit.getEdge () );
  }

  protected boolean isBendModifierDown ( MouseEvent e )
  {
    // A null event counts as the modifier not held.
    return e != null && e.isShiftDown ();
  }

  /** No grid: the value is kept. */
  protected double snapX ( double x )
  {
    return x;
  }

  protected double snapY ( double y )
  {
    return y;
  }

  public void mousePressed ( MouseEvent e )
  {
    // Recorded for every button, not only the left one.
    lastPressEvent = e;
    // Also true for drags, whose button shows only in the modifiers.
    if ( SwingUtilities.isLeftMouseButton ( e ) )
    {
      mousePressedLeft ( view.toWorldX ( e.getX () ), view.toWorldY ( e.getY () ) );
    }
  }

  public void mouseDragged ( MouseEvent e )
  {
    lastDragEvent = e;
    if ( SwingUtilities.isLeftMouseButton ( e ) )
    {
      mouseDraggedLeft ( view.toWorldX ( e.getX () ), view.toWorldY ( e.getY () ) );
    }
  }

  public void mouseReleased ( MouseEvent e )
  {
    lastReleaseEvent = e;
    // On release the button's down mask is already cleared, so the event's button is read instead.
    if ( e.getButton () == MouseEvent.BUTTON1 )
    {
      mouseReleasedLeft ( view.toWorldX ( e.getX () ), view.toWorldY ( e.getY () ) );
    }
    else if ( e.getButton () == MouseEvent.BUTTON3 )
    {
      mouseReleasedRight ( view.toWorldX ( e.getX () ), view.toWorldY ( e.getY () ) );
    }
  }

  public void mousePressedLeft ( double x, double y )
  {
  }

  public void mouseDraggedLeft ( double x, double y )
  {
  }

  public void mouseReleasedLeft ( double x, double y )
  {
  }

  public void mouseReleasedRight ( double x, double y )
  {
  }
}
