package app.data;

/**
 * Something that has a category.
 */
public interface Categorized
{
  /**
   * Returns the category this object belongs to.
   */
  Category getCategory();
}
