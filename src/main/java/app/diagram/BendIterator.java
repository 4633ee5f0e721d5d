package app.diagram;

import T.util.ListCell;

/**
 * Walks bends from a list cell on. Removing the current bend does not end the walk, because a
 * removed cell keeps its link to the next one.
 */
public class BendIterator
{
  private ListCell cell;

  public BendIterator ( ListCell first )
  {
    this.cell = first;
  }

  public boolean ok ()
  {
    return this.cell != null;
  }

  public Bend bend ()
  {
    return (Bend)this.cell.getValue ();
  }

  public void next ()
  {
    // Calling this after ok() turned false throws NullPointerException.
    this.cell = this.cell.next ();
  }
}
