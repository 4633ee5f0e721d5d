package app.layout.engine.rules;

/**
 * Base of the rules of a layout engine.
 */
public abstract class BaseRule
{
  /** Left-over debug flags, always false. */
  static boolean DEBUG = false;
  static boolean abort = false;
}
