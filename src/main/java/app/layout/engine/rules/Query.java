package app.layout.engine.rules;

/** The path query of a step. */
public class Query
{
  private final StepContext context;

  public Query(StepContext context)
  {
    this.context = context;
  }
}
