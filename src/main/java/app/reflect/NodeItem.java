package app.reflect;

/** An edge item that the layout routes. */
public interface NodeItem extends Item
{
}
