package app.layout.engine.rules;

/**
 * Property keys of a node: the lists of the positions it already serves, and whether a step takes it
 * as fixed or excluded (Boolean).
 */
final class Keys
{
  /**
   * These share one node property map with LabelKeys, so the strings must stay distinct from
   * those.
   */
  static final String PRIMARY = "primary";
  static final String SECONDARY = "secondary";
  static final String FIXED = "fixed";
  static final String EXCLUDED = "excluded";

  private Keys()
  {
  }
}
