package app.layout.engine.rules;

import java.util.ArrayList;
import java.util.List;

/**
 * What a layout builder holds for an edge: the labels its rules gave it.
 */
class RuleEntry
{
  /**
   * The list is created once and never replaced, so callers may keep it.
   */
  private final ArrayList labels = new ArrayList();

  List getLabels()
  {
    return labels;
  }
}
