package app.diagram;

import app.reflect.EdgeItem;

/**
 * What a point hits: a bend, else an edge, else nothing (both null).
 */
public class HitResult
{
  private final Bend hitBend;
  private final EdgeItem hitEdge;

  /**
   * Both may be null, which means nothing was hit.
   */
  public HitResult ( Bend hitBend, EdgeItem hitEdge )
  {
    this.hitBend = hitBend;
    this.hitEdge = hitEdge;
  }

  public Bend getHitBend ()
  {
    return hitBend;
  }

  public EdgeItem getHitEdge ()
  {
    return hitEdge;
  }
}
