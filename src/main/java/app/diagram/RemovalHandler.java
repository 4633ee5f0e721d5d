package app.diagram;

/**
 * Told when an element is removed.
 */
public interface RemovalHandler {
    /**
     * The element is passed in, so one handler can serve many elements.
     */
    void onRemoved(DiagramElement element);
}
