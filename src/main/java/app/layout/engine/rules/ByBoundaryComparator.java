package app.layout.engine.rules;

/**
 * Orders the columns of a grid the way rows are ordered.
 */
class ByBoundaryComparator extends EdgePath
{
  ByBoundaryComparator(LabelPlacer placer)
  {
    // This inherits EdgePath.compare, so columns are sorted by origin start too.
    super(placer);
  }
}
