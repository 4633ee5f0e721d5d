package app.diagram;

import app.geom.PointD;

/**
 * A segment end at a node.
 */
public abstract class NodeSegment
  extends SegmentEnd
{
  /**
   * Adds nothing to SegmentEnd; the move is left for subclasses.
   */
  protected NodeSegment ( PointD point, byte code )
  {
    super ( point, code );
  }
}
