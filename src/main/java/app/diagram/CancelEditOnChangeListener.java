package app.diagram;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Any property change ends the current edit, and the drag overlay is detached first if one is
 * active.
 */
class CancelEditOnChangeListener implements PropertyChangeListener {

    private final OrthogonalEdgeEditor editor;

    CancelEditOnChangeListener(OrthogonalEdgeEditor editor) {
        this.editor = editor;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        if (OrthogonalEdgeEditor.getDragOverlayAccess(editor) != null
            && evt.getOldValue() instanceof CellEditorValue) {

            ((CellEditorValue) evt.getOldValue()).detach(OrthogonalEdgeEditor.getDragOverlayAccess(editor));
            // Clearing the overlay makes sure it is detached only once.
            OrthogonalEdgeEditor.setDragOverlayAccess(editor, null);
        }

        // Runs for every event, even when there was no overlay to detach.
        editor.cancelEditing();
    }
}
