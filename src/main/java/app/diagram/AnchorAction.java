package app.diagram;

import app.geom.PointD;

/**
 * An action of a segment drag: it may veto a snapped drag point.
 */
public abstract class AnchorAction
{
  protected final OrthogonalEdgeEditor editor;

  /** The largest move allowed, measured from the press point. */
  protected final double limit;

  /**
   * Subclasses read the editor's press point and constraint box through it.
   */
  protected AnchorAction ( OrthogonalEdgeEditor editor, double limit )
  {
    this.editor = editor;
    this.limit = limit;
  }

  /**
   * @return whether the drag may go to the candidate point.
   */
  abstract boolean accepts ( PointD candidate );
}
