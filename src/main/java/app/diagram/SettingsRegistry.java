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
        Class tovBase = (DiagramElement.bendHandlerClass == null) ? (DiagramElement.bendHandlerClass = DiagramElement.loadClass("T.o.fv")) : DiagramElement.bendHandlerClass;
        factories.put(tovBase, new DefaultBendHandler());
        Class tovPathCalc = (DiagramElement.pathCalculatorClass == null) ? (DiagramElement.pathCalculatorClass = DiagramElement.loadClass("T.o.A0")) : DiagramElement.pathCalculatorClass;
        factories.put(tovPathCalc, new DefaultPathCalculator());
        return factories;
    }

    /**
     * Builds a profile from a class-keyed factory map. Classes missing from the map leave that
     * component null, and a value of the wrong type fails its cast.
     */
    public void loadProfile(String name, Map factories) {
        RouteProfile profile = new RouteProfile(name);

        Class tovPadHandler = (DiagramElement.padHandlerClass == null) ? (DiagramElement.padHandlerClass = DiagramElement.loadClass("T.o.fH")) : DiagramElement.padHandlerClass;
        profile.padHandler = (PadHandler) factories.get(tovPadHandler);

        Class tovViaHandler = (DiagramElement.viaHandlerClass == null) ? (DiagramElement.viaHandlerClass = DiagramElement.loadClass("T.o.f")) : DiagramElement.viaHandlerClass;
        profile.viaHandler = (ViaHandler) factories.get(tovViaHandler);

        Class tovWireHandler = (DiagramElement.wireHandlerClass == null) ? (DiagramElement.wireHandlerClass = DiagramElement.loadClass("T.o.fs")) : DiagramElement.wireHandlerClass;
        profile.wireHandler = (WireHandler) factories.get(tovWireHandler);

        Class tovShoveHandler = (DiagramElement.shoveHandlerClass == null) ? (DiagramElement.shoveHandlerClass = DiagramElement.loadClass("T.o.T6")) : DiagramElement.shoveHandlerClass;
        profile.shoveHandler = (ShoveHandler) factories.get(tovShoveHandler);

        Class tovObstacleHandler = (DiagramElement.obstacleHandlerClass == null) ? (DiagramElement.obstacleHandlerClass = DiagramElement.loadClass("T.o.Hv")) : DiagramElement.obstacleHandlerClass;
        profile.obstacleHandler = (ObstacleHandler) factories.get(tovObstacleHandler);

        Class tovCalculator = (DiagramElement.pathCalculatorClass == null) ? (DiagramElement.pathCalculatorClass = DiagramElement.loadClass("T.o.A0")) : DiagramElement.pathCalculatorClass;
        profile.pathCalculator = (PathCalculator) factories.get(tovCalculator);

        Class tovCostCalculator = (DiagramElement.costCalculatorClass == null) ? (DiagramElement.costCalculatorClass = DiagramElement.loadClass("T.o.fR")) : DiagramElement.costCalculatorClass;
        profile.costCalculator = (CostCalculator) factories.get(tovCostCalculator);

        Class tovRoutingListener = (DiagramElement.routingListenerClass == null) ? (DiagramElement.routingListenerClass = DiagramElement.loadClass("T.o.A8")) : DiagramElement.routingListenerClass;
        profile.routingListener = (RoutingListener) factories.get(tovRoutingListener);

        Class tovDrcChecker = (DiagramElement.drcCheckerClass == null) ? (DiagramElement.drcCheckerClass = DiagramElement.loadClass("T.o.fF")) : DiagramElement.drcCheckerClass;
        profile.drcChecker = (DrcChecker) factories.get(tovDrcChecker);

        Class tovGridBuilder = (DiagramElement.gridBuilderClass == null) ? (DiagramElement.gridBuilderClass = DiagramElement.loadClass("T.o.rG")) : DiagramElement.gridBuilderClass;
        profile.gridBuilder = (GridBuilder) factories.get(tovGridBuilder);

        Class tovBend = (DiagramElement.bendHandlerClass == null) ? (DiagramElement.bendHandlerClass = DiagramElement.loadClass("T.o.fv")) : DiagramElement.bendHandlerClass;
        profile.bendHandler = (BendHandler) factories.get(tovBend);

        Class tovTraceSegmentHandler = (DiagramElement.traceSegmentHandlerClass == null) ? (DiagramElement.traceSegmentHandlerClass = DiagramElement.loadClass("T.o.TB")) : DiagramElement.traceSegmentHandlerClass;
        profile.traceSegmentHandler = (TraceSegmentHandler) factories.get(tovTraceSegmentHandler);

        Class tovLayerHandler = (DiagramElement.layerHandlerClass == null) ? (DiagramElement.layerHandlerClass = DiagramElement.loadClass("T.o.n")) : DiagramElement.layerHandlerClass;
        profile.layerHandler = (LayerHandler) factories.get(tovLayerHandler);

        Class tovClearanceChecker = (DiagramElement.clearanceCheckerClass == null) ? (DiagramElement.clearanceCheckerClass = DiagramElement.loadClass("T.o.PD")) : DiagramElement.clearanceCheckerClass;
        profile.clearanceChecker = (ClearanceChecker) factories.get(tovClearanceChecker);

        Class tovRouteOptimizer = (DiagramElement.routeOptimizerClass == null) ? (DiagramElement.routeOptimizerClass = DiagramElement.loadClass("T.o.PO")) : DiagramElement.routeOptimizerClass;
        profile.routeOptimizer = (RouteOptimizer) factories.get(tovRouteOptimizer);

        Class tovHeuristic = (DiagramElement.searchHeuristicClass == null) ? (DiagramElement.searchHeuristicClass = DiagramElement.loadClass("T.o.Tj")) : DiagramElement.searchHeuristicClass;
        profile.searchHeuristic = (SearchHeuristic) factories.get(tovHeuristic);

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

        Class tovPadHandler = (DiagramElement.padHandlerClass == null) ? (DiagramElement.padHandlerClass = DiagramElement.loadClass("T.o.fH")) : DiagramElement.padHandlerClass;
        if (tovOfInterest == tovPadHandler) {
            return profile.padHandler;
        }

        Class tovViaHandler = (DiagramElement.viaHandlerClass == null) ? (DiagramElement.viaHandlerClass = DiagramElement.loadClass("T.o.f")) : DiagramElement.viaHandlerClass;
        if (tovOfInterest == tovViaHandler) {
            return profile.viaHandler;
        }

        Class tovWireHandler = (DiagramElement.wireHandlerClass == null) ? (DiagramElement.wireHandlerClass = DiagramElement.loadClass("T.o.fs")) : DiagramElement.wireHandlerClass;
        if (tovOfInterest == tovWireHandler) {
            return profile.wireHandler;
        }

        Class tovShoveHandler = (DiagramElement.shoveHandlerClass == null) ? (DiagramElement.shoveHandlerClass = DiagramElement.loadClass("T.o.T6")) : DiagramElement.shoveHandlerClass;
        if (tovOfInterest == tovShoveHandler) {
            return profile.shoveHandler;
        }

        Class tovObstacleHandler = (DiagramElement.obstacleHandlerClass == null) ? (DiagramElement.obstacleHandlerClass = DiagramElement.loadClass("T.o.Hv")) : DiagramElement.obstacleHandlerClass;
        if (tovOfInterest == tovObstacleHandler) {
            return profile.obstacleHandler;
        }

        Class tovCalculator = (DiagramElement.pathCalculatorClass == null) ? (DiagramElement.pathCalculatorClass = DiagramElement.loadClass("T.o.A0")) : DiagramElement.pathCalculatorClass;
        if (tovOfInterest == tovCalculator) {
            return profile.pathCalculator;
        }

        Class tovCostCalculator = (DiagramElement.costCalculatorClass == null) ? (DiagramElement.costCalculatorClass = DiagramElement.loadClass("T.o.fR")) : DiagramElement.costCalculatorClass;
        if (tovOfInterest == tovCostCalculator) {
            return profile.costCalculator;
        }

        Class tovRoutingListener = (DiagramElement.routingListenerClass == null) ? (DiagramElement.routingListenerClass = DiagramElement.loadClass("T.o.A8")) : DiagramElement.routingListenerClass;
        if (tovOfInterest == tovRoutingListener) {
            return profile.routingListener;
        }

        Class tovDrcChecker = (DiagramElement.drcCheckerClass == null) ? (DiagramElement.drcCheckerClass = DiagramElement.loadClass("T.o.fF")) : DiagramElement.drcCheckerClass;
        if (tovOfInterest == tovDrcChecker) {
            return profile.drcChecker;
        }

        Class tovGridBuilder = (DiagramElement.gridBuilderClass == null) ? (DiagramElement.gridBuilderClass = DiagramElement.loadClass("T.o.rG")) : DiagramElement.gridBuilderClass;
        if (tovOfInterest == tovGridBuilder) {
            return profile.gridBuilder;
        }

        Class tovBend = (DiagramElement.bendHandlerClass == null) ? (DiagramElement.bendHandlerClass = DiagramElement.loadClass("T.o.fv")) : DiagramElement.bendHandlerClass;
        if (tovOfInterest == tovBend) {
            return profile.bendHandler;
        }

        Class tovTraceSegmentHandler = (DiagramElement.traceSegmentHandlerClass == null) ? (DiagramElement.traceSegmentHandlerClass = DiagramElement.loadClass("T.o.TB")) : DiagramElement.traceSegmentHandlerClass;
        if (tovOfInterest == tovTraceSegmentHandler) {
            return profile.traceSegmentHandler;
        }

        Class tovLayerHandler = (DiagramElement.layerHandlerClass == null) ? (DiagramElement.layerHandlerClass = DiagramElement.loadClass("T.o.n")) : DiagramElement.layerHandlerClass;
        if (tovOfInterest == tovLayerHandler) {
            return profile.layerHandler;
        }

        Class tovClearanceChecker = (DiagramElement.clearanceCheckerClass == null) ? (DiagramElement.clearanceCheckerClass = DiagramElement.loadClass("T.o.PD")) : DiagramElement.clearanceCheckerClass;
        if (tovOfInterest == tovClearanceChecker) {
            return profile.clearanceChecker;
        }

        Class tovRouteOptimizer = (DiagramElement.routeOptimizerClass == null) ? (DiagramElement.routeOptimizerClass = DiagramElement.loadClass("T.o.PO")) : DiagramElement.routeOptimizerClass;
        if (tovOfInterest == tovRouteOptimizer) {
            return profile.routeOptimizer;
        }

        Class tovHeuristic = (DiagramElement.searchHeuristicClass == null) ? (DiagramElement.searchHeuristicClass = DiagramElement.loadClass("T.o.Tj")) : DiagramElement.searchHeuristicClass;
        if (tovOfInterest == tovHeuristic) {
            return profile.searchHeuristic;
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
