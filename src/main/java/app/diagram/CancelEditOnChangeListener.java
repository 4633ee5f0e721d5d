/*
 * Responds to every property change by detaching the editor's overlay from the old GraphLayouter
 * value, if both exist, then clearing it and cancelling editing.
 */
package app.diagram;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class CancelEditOnChangeListener implements PropertyChangeListener {

    private final OrthogonalEdgeEditor editor;

    CancelEditOnChangeListener(OrthogonalEdgeEditor editor) {
        this.editor = editor;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // Only the old value is checked, so a change that sets a layouter where none was set skips
        // overlay removal.
        if (OrthogonalEdgeEditor.accessOverlay(editor) != null
            && evt.getOldValue() instanceof GraphLayouter) {

            ((GraphLayouter) evt.getOldValue()).removeOverlay(OrthogonalEdgeEditor.accessOverlay(editor));
            OrthogonalEdgeEditor.assignOverlay(editor, null);
        }

        editor.cancelEditing();
    }
}
