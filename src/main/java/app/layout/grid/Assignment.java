package app.layout.grid;

/**
 * The label assigned to a cell of a grid; its text is the label's.
 */
public class Assignment
{
  private final String text;

  public Assignment(String text)
  {
    this.text = text;
  }

  public String toString()
  {
    // Gives the text the label was built with, null included.
    return text;
  }
}
