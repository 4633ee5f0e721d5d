package app.diagram;

/**
 * Finds the handles of an element for its profile.
 */
public interface HandleProvider {
    /**
     * The element is passed in, so one provider can serve many elements.
     */
    Handle findHandle(DiagramElement element, Placement placement, double x, double y, PointTransform transform);
}
