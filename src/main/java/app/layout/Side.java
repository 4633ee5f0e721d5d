package app.layout;

/**
 * The four sides of a routing cell, compared with ==. NORTH heads to larger y and EAST to smaller
 * x, so turning clockwise leads from NORTH to WEST.
 */
public final class Side
{
  public static final Side NORTH = new Side(0);
  public static final Side EAST = new Side(1);
  public static final Side SOUTH = new Side(2);
  public static final Side WEST = new Side(3);

  /**
   * The order must match the codes 0 to 3, since every lookup indexes by code.
   */
  private static final Side[] SIDES = {NORTH, EAST, SOUTH, WEST};

  private final int code;

  /**
   * Private, so the four constants are the only instances and == is a valid comparison.
   */
  private Side(int code)
  {
    this.code = code;
  }

  public int getCode()
  {
    return code;
  }

  /** NORTH, WEST, SOUTH, EAST in turn. */
  public Side clockwise()
  {
    // Adding 3 is minus 1 without a negative remainder: NORTH (0) gives WEST (3), WEST gives
    // SOUTH.
    return SIDES[(code + 3) % 4];
  }

  public Side counterClockwise()
  {
    // NORTH (0) gives EAST (1).
    return SIDES[(code + 1) % 4];
  }

  public Side opposite()
  {
    // NORTH and SOUTH swap, as do EAST and WEST.
    return SIDES[(code + 2) % 4];
  }
}
