package app.diagram;

/**
 * Told whenever an element takes on the profile or is copied with it.
 */
public interface ClearanceChecker {
    /**
     * Called with the element that now uses the profile.
     */
    void attach(DiagramElement element);
}
