package app.diagram;

/**
 * A named set of element components. Only the bend handler and the path calculator are required;
 * every other component may be null, and the element then falls back to the base behaviour.
 */
final class RouteProfile {
    /**
     * Only the label is fixed; every component is assigned after construction.
     */
    final String label;
    HandleProvider handleProvider;
    ClearanceChecker clearanceChecker;
    LayoutHandler layoutHandler;
    RouteHandler routeHandler;
    BackgroundPainter backgroundPainter;
    SelectionPainter selectionPainter;
    HitTester hitTester;
    IntersectionTester intersectionTester;
    /**
     * The two required components: there is no fallback for them.
     */
    BendHandler bendHandler;
    PathCalculator pathCalculator;
    DragHandler dragHandler;
    HighlightPainter highlightPainter;
    UserDataHandler userDataHandler;
    BendPainter bendPainter;
    PopupHandler popupHandler;
    RemovalHandler removalHandler;

    /**
     * A new profile is incomplete until its bend handler and path calculator are set.
     */
    RouteProfile(String label) {
        this.label = label;
    }
}
