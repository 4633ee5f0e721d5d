package app.layout.engine.rules;

import app.layout.Side;

/**
 * One face of a node, named by its side.
 */
final class Axis
{
  /**
   * Indexed by Side code, so the order must stay NORTH, EAST, SOUTH, WEST.
   */
  private static final Axis[] AXES = {new Axis(Side.NORTH), new Axis(Side.EAST), new Axis(Side.SOUTH), new Axis(Side.WEST)};

  private final Side side;

  private Axis(Side side)
  {
    this.side = side;
  }

  static Axis axisOf(Side side)
  {
    // One shared instance per side, so axes can be compared with ==.
    return AXES[side.getCode()];
  }

  /** The face a step in direction side starts from. */
  static Axis startAxisOf(Side side)
  {
    // A step NORTH starts from the SOUTH face.
    return axisOf(side.opposite());
  }

  Side getSide()
  {
    return side;
  }
}
