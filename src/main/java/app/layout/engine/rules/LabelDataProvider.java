package app.layout.engine.rules;

import app.reflect.NodeItem;

/**
 * Tells which edges have label data.
 */
interface LabelDataProvider
{
  boolean hasLabel(NodeItem edge);
}
