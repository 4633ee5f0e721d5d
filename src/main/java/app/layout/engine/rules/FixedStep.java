package app.layout.engine.rules;

/** Marks a junction entry that is fixed. */
public class FixedStep
{
}
