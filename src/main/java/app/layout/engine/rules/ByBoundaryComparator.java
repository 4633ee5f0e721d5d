package app.layout.engine.rules;

/**
 * Orders the columns of a grid the way rows are ordered.
 */
class ByBoundaryComparator extends ByOriginComparator
{
  ByBoundaryComparator(LabelPlacer placer)
  {
    super(placer);
  }
}
