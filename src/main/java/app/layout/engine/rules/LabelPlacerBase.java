package app.layout.engine.rules;

/**
 * Base of the label placers: holds the placements of the last run.
 */
class LabelPlacerBase
{
  private final LabelPlacements placements = new LabelPlacements();

  /** Drops the placements of an earlier run */
  public void placeLabels(StepContext context, RouteSetting state)
  {
    // Without this, entriesFor would also return placements from earlier layouts.
    placements.clear();
  }

  LabelPlacements getPlacements()
  {
    return placements;
  }
}
