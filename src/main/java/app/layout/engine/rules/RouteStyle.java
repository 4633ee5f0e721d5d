package app.layout.engine.rules;

/** The style of a route context: its cost weights. */
public class RouteStyle
{
  private final DragState dragState;

  public RouteStyle(DragState dragState)
  {
    this.dragState = dragState;
  }

  public DragState getDragState()
  {
    return dragState;
  }
}
