package app.reflect;

import java.util.ArrayList;

/**
 * A list that is sorted in place.
 */
public class SortableList extends ArrayList
{
}
