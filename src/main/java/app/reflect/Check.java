package app.reflect;

/**
 * A condition kept as a style or a second test.
 */
public interface Check extends Condition
{
}
