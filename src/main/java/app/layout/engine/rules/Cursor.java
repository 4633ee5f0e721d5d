package app.layout.engine.rules;

import app.reflect.Position;

/**
 * The search cursor of a step: active while its head stands at a position.
 */
class Cursor
{
  private Position position;

  boolean isActive()
  {
    // A null position means idle. moveTo(null) ends a search.
    return position != null;
  }

  /** The head of the cursor: the cursor where it stands */
  Cursor getHead()
  {
    // There is only one head, the cursor itself, so moving the head moves this cursor.
    return this;
  }

  Position getPosition()
  {
    return position;
  }

  /** Moves the head to the position; null ends the search */
  void moveTo(Position position)
  {
    this.position = position;
  }
}
