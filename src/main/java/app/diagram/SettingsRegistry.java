package app.diagram;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Holds named route profiles plus one built-in default profile that is never stored in the name
 * map.
 */
public final class SettingsRegistry {

    Map profilesByName;
    /**
     * Live read-only view of the map's key set, so it follows every later loadProfile and
     * removeProfile without being rebuilt.
     */
    Set profileNames;

    private final RouteProfile defaultProfile;

    private SettingsRegistry() {
        // The default profile carries only a bend handler and a path calculator, the two
        // components loadProfile insists on.
        defaultProfile = new RouteProfile("DEFAULT");
        defaultProfile.bendHandler = new DefaultBendHandler();
        defaultProfile.pathCalculator = new DefaultPathCalculator();
        profilesByName = new HashMap();
        profileNames = Collections.unmodifiableSet (profilesByName.keySet());
    }

    /**
     * Returns a new mutable map on each call, keyed by component class. It holds just the two
     * required entries, so passing it straight to loadProfile succeeds and leaves every other
     * component null.
     */
    public Map getDefaultFactories() {
        Map factories = new HashMap();
        // Each component class is resolved on first use and cached in a static field on
        // DiagramElement. Every method reads the same cached Class objects, so the keys built here
        // match the ones loadProfile looks up.
        Class tovBase = (DiagramElement.loadedClassE == null) ? (DiagramElement.loadedClassE = DiagramElement.loadClass("app.diagram.BendHandler")) : DiagramElement.loadedClassE;
        factories.put(tovBase, new DefaultBendHandler());
        Class tovPathCalc = (DiagramElement.loadedClassO == null) ? (DiagramElement.loadedClassO = DiagramElement.loadClass("app.diagram.PathCalculator")) : DiagramElement.loadedClassO;
        factories.put(tovPathCalc, new DefaultPathCalculator());
        return factories;
    }

    /**
     * Builds a profile from a class-keyed factory map. Classes missing from the map leave that
     * component null, and a value of the wrong type fails its cast.
     */
    public void loadProfile(String name, Map factories) {
        RouteProfile profile = new RouteProfile(name);

        Class tovPadHandler = (DiagramElement.loadedClassP == null) ? (DiagramElement.loadedClassP = DiagramElement.loadClass("app.diagram.HandleProvider")) : DiagramElement.loadedClassP;
        profile.handleProvider = (HandleProvider) factories.get(tovPadHandler);

        Class tovViaHandler = (DiagramElement.loadedClassH == null) ? (DiagramElement.loadedClassH = DiagramElement.loadClass("app.diagram.BendPainter")) : DiagramElement.loadedClassH;
        profile.bendPainter = (BendPainter) factories.get(tovViaHandler);

        Class tovWireHandler = (DiagramElement.loadedClassM == null) ? (DiagramElement.loadedClassM = DiagramElement.loadClass("app.diagram.RouteHandler")) : DiagramElement.loadedClassM;
        profile.routeHandler = (RouteHandler) factories.get(tovWireHandler);

        Class tovShoveHandler = (DiagramElement.loadedClassW == null) ? (DiagramElement.loadedClassW = DiagramElement.loadClass("app.diagram.DragHandler")) : DiagramElement.loadedClassW;
        profile.dragHandler = (DragHandler) factories.get(tovShoveHandler);

        Class tovObstacleHandler = (DiagramElement.loadedClassTl == null) ? (DiagramElement.loadedClassTl = DiagramElement.loadClass("app.diagram.IntersectionTester")) : DiagramElement.loadedClassTl;
        profile.intersectionTester = (IntersectionTester) factories.get(tovObstacleHandler);

        Class tovCalculator = (DiagramElement.loadedClassO == null) ? (DiagramElement.loadedClassO = DiagramElement.loadClass("app.diagram.PathCalculator")) : DiagramElement.loadedClassO;
        profile.pathCalculator = (PathCalculator) factories.get(tovCalculator);

        Class tovCostCalculator = (DiagramElement.loadedClassL == null) ? (DiagramElement.loadedClassL = DiagramElement.loadClass("app.diagram.UserDataHandler")) : DiagramElement.loadedClassL;
        profile.userDataHandler = (UserDataHandler) factories.get(tovCostCalculator);

        Class tovRoutingListener = (DiagramElement.loadedClassU == null) ? (DiagramElement.loadedClassU = DiagramElement.loadClass("app.diagram.RemovalHandler")) : DiagramElement.loadedClassU;
        profile.removalHandler = (RemovalHandler) factories.get(tovRoutingListener);

        Class tovDrcChecker = (DiagramElement.loadedClassE2 == null) ? (DiagramElement.loadedClassE2 = DiagramElement.loadClass("app.diagram.HighlightPainter")) : DiagramElement.loadedClassE2;
        profile.highlightPainter = (HighlightPainter) factories.get(tovDrcChecker);

        Class tovGridBuilder = (DiagramElement.loadedClassK == null) ? (DiagramElement.loadedClassK = DiagramElement.loadClass("app.diagram.BackgroundPainter")) : DiagramElement.loadedClassK;
        profile.backgroundPainter = (BackgroundPainter) factories.get(tovGridBuilder);

        Class tovBend = (DiagramElement.loadedClassE == null) ? (DiagramElement.loadedClassE = DiagramElement.loadClass("app.diagram.BendHandler")) : DiagramElement.loadedClassE;
        profile.bendHandler = (BendHandler) factories.get(tovBend);

        Class tovTraceSegmentHandler = (DiagramElement.loadedClassX == null) ? (DiagramElement.loadedClassX = DiagramElement.loadClass("app.diagram.HitTester")) : DiagramElement.loadedClassX;
        profile.hitTester = (HitTester) factories.get(tovTraceSegmentHandler);

        Class tovLayerHandler = (DiagramElement.loadedClassJ == null) ? (DiagramElement.loadedClassJ = DiagramElement.loadClass("app.diagram.SelectionPainter")) : DiagramElement.loadedClassJ;
        profile.selectionPainter = (SelectionPainter) factories.get(tovLayerHandler);

        Class tovClearanceChecker = (DiagramElement.loadedClassG == null) ? (DiagramElement.loadedClassG = DiagramElement.loadClass("app.diagram.ClearanceChecker")) : DiagramElement.loadedClassG;
        profile.clearanceChecker = (ClearanceChecker) factories.get(tovClearanceChecker);

        Class tovRouteOptimizer = (DiagramElement.loadedClassK2 == null) ? (DiagramElement.loadedClassK2 = DiagramElement.loadClass("app.diagram.LayoutHandler")) : DiagramElement.loadedClassK2;
        profile.layoutHandler = (LayoutHandler) factories.get(tovRouteOptimizer);

        Class tovHeuristic = (DiagramElement.loadedClassV == null) ? (DiagramElement.loadedClassV = DiagramElement.loadClass("app.diagram.PopupHandler")) : DiagramElement.loadedClassV;
        profile.popupHandler = (PopupHandler) factories.get(tovHeuristic);

        // Both checks run only after every lookup, and the profile is stored only after both pass,
        // so a failed call leaves the registry unchanged.
        if (profile.pathCalculator == null) {
            throw new IllegalArgumentException("Need PathCalculator instance!");
        }

        if (profile.bendHandler == null) {
            throw new IllegalArgumentException("Need BendHandler instance!");
        }

        // Reusing a name replaces the earlier profile. Elements that already hold the old one keep
        // it.
        profilesByName.put(name, profile);
    }

    /**
     * Matches by Class identity, not by subtype. Returns null for an unknown profile name, for an
     * unlisted class, or for a component the profile does not have, and these cases cannot be told
     * apart.
     */
    public Object getProfileComponent(String profileName, Class tovOfInterest) {
        RouteProfile profile = (RouteProfile) profilesByName.get(profileName);
        if (profile == null) {
            return null;
        }

        Class tovPadHandler = (DiagramElement.loadedClassP == null) ? (DiagramElement.loadedClassP = DiagramElement.loadClass("app.diagram.HandleProvider")) : DiagramElement.loadedClassP;
        if (tovOfInterest == tovPadHandler) {
            return profile.handleProvider;
        }

        Class tovViaHandler = (DiagramElement.loadedClassH == null) ? (DiagramElement.loadedClassH = DiagramElement.loadClass("app.diagram.BendPainter")) : DiagramElement.loadedClassH;
        if (tovOfInterest == tovViaHandler) {
            return profile.bendPainter;
        }

        Class tovWireHandler = (DiagramElement.loadedClassM == null) ? (DiagramElement.loadedClassM = DiagramElement.loadClass("app.diagram.RouteHandler")) : DiagramElement.loadedClassM;
        if (tovOfInterest == tovWireHandler) {
            return profile.routeHandler;
        }

        Class tovShoveHandler = (DiagramElement.loadedClassW == null) ? (DiagramElement.loadedClassW = DiagramElement.loadClass("app.diagram.DragHandler")) : DiagramElement.loadedClassW;
        if (tovOfInterest == tovShoveHandler) {
            return profile.dragHandler;
        }

        Class tovObstacleHandler = (DiagramElement.loadedClassTl == null) ? (DiagramElement.loadedClassTl = DiagramElement.loadClass("app.diagram.IntersectionTester")) : DiagramElement.loadedClassTl;
        if (tovOfInterest == tovObstacleHandler) {
            return profile.intersectionTester;
        }

        Class tovCalculator = (DiagramElement.loadedClassO == null) ? (DiagramElement.loadedClassO = DiagramElement.loadClass("app.diagram.PathCalculator")) : DiagramElement.loadedClassO;
        if (tovOfInterest == tovCalculator) {
            return profile.pathCalculator;
        }

        Class tovCostCalculator = (DiagramElement.loadedClassL == null) ? (DiagramElement.loadedClassL = DiagramElement.loadClass("app.diagram.UserDataHandler")) : DiagramElement.loadedClassL;
        if (tovOfInterest == tovCostCalculator) {
            return profile.userDataHandler;
        }

        Class tovRoutingListener = (DiagramElement.loadedClassU == null) ? (DiagramElement.loadedClassU = DiagramElement.loadClass("app.diagram.RemovalHandler")) : DiagramElement.loadedClassU;
        if (tovOfInterest == tovRoutingListener) {
            return profile.removalHandler;
        }

        Class tovDrcChecker = (DiagramElement.loadedClassE2 == null) ? (DiagramElement.loadedClassE2 = DiagramElement.loadClass("app.diagram.HighlightPainter")) : DiagramElement.loadedClassE2;
        if (tovOfInterest == tovDrcChecker) {
            return profile.highlightPainter;
        }

        Class tovGridBuilder = (DiagramElement.loadedClassK == null) ? (DiagramElement.loadedClassK = DiagramElement.loadClass("app.diagram.BackgroundPainter")) : DiagramElement.loadedClassK;
        if (tovOfInterest == tovGridBuilder) {
            return profile.backgroundPainter;
        }

        Class tovBend = (DiagramElement.loadedClassE == null) ? (DiagramElement.loadedClassE = DiagramElement.loadClass("app.diagram.BendHandler")) : DiagramElement.loadedClassE;
        if (tovOfInterest == tovBend) {
            return profile.bendHandler;
        }

        Class tovTraceSegmentHandler = (DiagramElement.loadedClassX == null) ? (DiagramElement.loadedClassX = DiagramElement.loadClass("app.diagram.HitTester")) : DiagramElement.loadedClassX;
        if (tovOfInterest == tovTraceSegmentHandler) {
            return profile.hitTester;
        }

        Class tovLayerHandler = (DiagramElement.loadedClassJ == null) ? (DiagramElement.loadedClassJ = DiagramElement.loadClass("app.diagram.SelectionPainter")) : DiagramElement.loadedClassJ;
        if (tovOfInterest == tovLayerHandler) {
            return profile.selectionPainter;
        }

        Class tovClearanceChecker = (DiagramElement.loadedClassG == null) ? (DiagramElement.loadedClassG = DiagramElement.loadClass("app.diagram.ClearanceChecker")) : DiagramElement.loadedClassG;
        if (tovOfInterest == tovClearanceChecker) {
            return profile.clearanceChecker;
        }

        Class tovRouteOptimizer = (DiagramElement.loadedClassK2 == null) ? (DiagramElement.loadedClassK2 = DiagramElement.loadClass("app.diagram.LayoutHandler")) : DiagramElement.loadedClassK2;
        if (tovOfInterest == tovRouteOptimizer) {
            return profile.layoutHandler;
        }

        Class tovHeuristic = (DiagramElement.loadedClassV == null) ? (DiagramElement.loadedClassV = DiagramElement.loadClass("app.diagram.PopupHandler")) : DiagramElement.loadedClassV;
        if (tovOfInterest == tovHeuristic) {
            return profile.popupHandler;
        }

        return null;
    }

    /**
     * Package-private, and the only way to reach the default profile, since it is never in the
     * name map.
     */
    RouteProfile getDefaultProfile() {
        return defaultProfile;
    }

    /**
     * Unknown profile names throw IllegalArgumentException. Applying the profile an element
     * already holds does nothing, so it does not attach or invalidate again.
     */
    public void applyProfile(DiagramElement element, String profileName) {
        RouteProfile profile = (RouteProfile) profilesByName.get(profileName);
        if (profile == null) {
            throw new IllegalArgumentException();
        }

        if (DiagramElement.getContext(element) != profile) {
            DiagramElement.setContext(element, profile);
            // The clearance checker is attached before invalidate so that the invalidation already
            // runs with it in place.
            if (DiagramElement.getContext(element).clearanceChecker != null) {
                DiagramElement.getContext(element).clearanceChecker.attach(element);
            }
            element.invalidate();
            if (RoutingSettings.active) {
                throw new IllegalArgumentException();
            }
        }
    }

    public Set getProfileNames() {
        return profileNames;
    }

    /**
     * Removing an absent name does nothing. Elements that were given this profile keep it as their
     * context.
     */
    public void removeProfile(String profileName) {
        profilesByName.remove(profileName);
    }

    /**
     * Delegates to the private constructor.
     */
    SettingsRegistry(ConstructorMarker marker) {
        this();
    }
}
