package app.diagram;

/**
 * Something that can be asked for the handle at a point.
 */
public interface HandleSource {
    /**
     * Like HandleProvider without the element, because the source answers for itself.
     */
    Handle findHandle(Placement placement, double x, double y, PointTransform transform);
}
