package app.reflect;

/** The nodes a selection covers. */
public class NodeSet
{
}
