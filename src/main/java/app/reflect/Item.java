package app.reflect;

/** An item running from a source position to a target position. */
public interface Item
{
  Position getSource();

  Position getTarget();
}
