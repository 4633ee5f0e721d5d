package app.layout.engine.rules;

/**
 * Property keys whose values on a node are lists of the positions it already serves.
 */
final class Keys
{
  static final String PRIMARY = "primary";
  static final String SECONDARY = "secondary";

  private Keys()
  {
  }
}
