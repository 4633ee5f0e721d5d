package app.layout.engine.rules;

import app.reflect.NodeItem;

/**
 * Tells which edges have label data.
 */
public interface LabelDataProvider
{
  /**
   * LayoutBuilder's default answers false for every edge.
   */
  boolean hasLabel(NodeItem edge);
}
