package app.layout.engine.rules;

import app.layout.grid.Band;
import java.util.Comparator;

/**
 * Orders the rows of a grid by their origin start; equal rows keep their order.
 */
class EdgePath implements Comparator
{
  /** The placer only marks the caller and is not kept */
  EdgePath(LabelPlacer placer)
  {
  }

  public int compare(Object a, Object b)
  {
    // Double.compare orders -0.0 before 0.0 and puts NaN after every number.
    return Double.compare(((Band) a).getOriginStart(), ((Band) b).getOriginStart());
  }
}
