package app.reflect;

/**
 * Marks what selects the items a binding applies to.
 */
public interface Filter
{
}
