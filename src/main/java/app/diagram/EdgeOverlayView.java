package app.diagram;

import app.reflect.EdgeItem;
import app.reflect.EdgeOverlay;

/**
 * Installed on the graph while an edge is edited: removing the pressed edge resets the edit.
 */
public class EdgeOverlayView
  implements EdgeOverlay
{
  private final OrthogonalEdgeEditor editor;

  public EdgeOverlayView ( OrthogonalEdgeEditor editor )
  {
    this.editor = editor;
  }

  public void edgeRemoved ( EdgeItem edge )
  {
    EdgePath pressed = OrthogonalEdgeEditor.accessPressedEdge ( editor );
    // Compared by identity; removing any other edge, or having no pressed edge, leaves the edit
    // alone.
    if ( pressed != null && pressed.getEdge () == edge )
    {
      OrthogonalEdgeEditor.accessResetEditing ( editor );
    }
  }
}
