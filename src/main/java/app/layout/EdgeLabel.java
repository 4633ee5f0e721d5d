package app.layout;

/**
 * A label that the graph holds for an edge.
 */
public class EdgeLabel
{
}
