package app.reflect;

import java.util.ArrayList;

/**
 * A queue of work still to be done.
 */
public class Pending extends ArrayList
{
  public void appendAll(Pending other)
  {
    // Adds other's entries after the current ones, in order; other is left unchanged.
    addAll(other);
  }
}
