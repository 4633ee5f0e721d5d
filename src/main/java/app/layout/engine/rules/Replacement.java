package app.layout.engine.rules;

/**
 * The limit a member of a cell is to take.
 */
class Replacement
{
  private final Limit limit;

  Replacement(Limit limit)
  {
    this.limit = limit;
  }

  Limit getLimit()
  {
    return limit;
  }
}
