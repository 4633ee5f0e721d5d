/*
 * Holds a pair of signs dx and dy, each 1, -1 or 0, given directly or derived from source, target
 * and entry junctions through the target's side and the orientation of the source and entry sides.
 */
package app.layout.engine.rules;

import app.layout.Side;

class SideCost
{
  private static final int FORWARD = 1;
  private static final int BACKWARD = -1;

  private int dx;
  private int dy;

  SideCost(int dx, int dy)
  {
    this.dx = dx;
    this.dy = dy;
  }

  /**
   * Target NORTH or EAST gives +1, otherwise -1; orientation is -1 for SOUTH or EAST, +1
   * otherwise, 0 when null. Example: target NORTH, entry SOUTH, source WEST gives dy = -1 and dx =
   * -1.
   */
  SideCost(Junction source, Junction target, Junction entry)
  {
    int forward = sideSign(target) * FORWARD;
    dy = orientationOf(selectSide(FORWARD, source, entry)) * forward;
    int backward = sideSign(target) * BACKWARD;
    dx = orientationOf(selectSide(BACKWARD, source, entry)) * backward;
  }

  private int sideSign(Junction target)
  {
    Side side = target.getSide();
    return side == Side.NORTH || side == Side.EAST? FORWARD : BACKWARD;
  }

  private Junction selectSide(int direction, Junction source, Junction entry)
  {
    return direction > 0? entry : source;
  }

  private int orientationOf(Junction junction)
  {
    if(junction == null)
      return 0;
    Side side = junction.getSide();
    return side == Side.SOUTH || side == Side.EAST? BACKWARD : FORWARD;
  }

  public int getDx()
  {
    return dx;
  }

  public int getDy()
  {
    return dy;
  }
}
