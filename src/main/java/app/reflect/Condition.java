package app.reflect;

/**
 * Tells whether an object meets a condition.
 */
public interface Condition
{
  boolean getBool(Object obj);
}
