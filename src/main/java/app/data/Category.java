package app.data;

/**
 * A named category; its text is its name.
 */
public class Category
{
  private final String name;

  public Category(String name)
  {
    this.name = name;
  }

  /**
   * Returns the name, so a category prints as its name.
   */
  public String toString()
  {
    return name;
  }
}
