/*
 * A caret listener that revalidates the wrapped text area each time its caret moves, so Swing lays
 * that area out again.
 */
package app.diagram;

import javax.swing.JTextArea;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

class CaretRevalidator implements CaretListener {
    private final JTextArea editor;
    private final EditorPanel owner;

    CaretRevalidator(EditorPanel owner, JTextArea editor) {
        this.owner = owner;
        this.editor = editor;
    }

    public void caretUpdate(CaretEvent e) {
        this.editor.revalidate();
    }
}
