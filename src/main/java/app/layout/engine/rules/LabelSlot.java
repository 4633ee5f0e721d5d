package app.layout.engine.rules;

import app.layout.grid.Assignment;

/**
 * The label, row and column of a cell of a grid.
 */
class LabelSlot
{
  private final Assignment label;
  private final int row;
  private final int column;

  /** The last argument only marks the caller and is not kept */
  LabelSlot(Assignment label, int row, int column, Object marker)
  {
    this.label = label;
    this.row = row;
    this.column = column;
  }

  /**
   * The accessors take the slot explicitly, so a null slot throws NullPointerException.
   */
  static Assignment labelOf(LabelSlot slot)
  {
    return slot.label;
  }

  static int rowOf(LabelSlot slot)
  {
    return slot.row;
  }

  static int columnOf(LabelSlot slot)
  {
    return slot.column;
  }
}
