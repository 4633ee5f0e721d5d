package app.reflect;

/** A canonical position of an item's end. */
public interface Position
{
  int getIndex();
}
