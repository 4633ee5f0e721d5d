package app.layout.engine.rules;

/**
 * The scope the splits of a store run in.
 */
class Scope
{
}
