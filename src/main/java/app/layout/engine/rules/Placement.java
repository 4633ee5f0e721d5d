package app.layout.engine.rules;

/** The placement of a target or request. */
public class Placement
{
}
