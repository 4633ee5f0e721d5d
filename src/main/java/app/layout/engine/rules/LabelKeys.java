package app.layout.engine.rules;

/**
 * Property keys of the label values of a node.
 */
final class LabelKeys
{
  /**
   * These are stored in the same node property map as Keys, so the names must differ.
   */
  static final String LABEL = "label";
  static final String ROW = "row";
  static final String COLUMN = "column";

  private LabelKeys()
  {
  }
}
