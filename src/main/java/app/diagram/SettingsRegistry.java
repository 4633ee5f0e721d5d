/*
 * Keeps named route profiles, each a set of routing components taken from a class-keyed map.
 * loadProfile builds a profile from such a map, requires a PathCalculator and a BendHandler, and
 * stores it by name. getProfileComponent reads one slot back by class. applyProfile sets a stored
 * profile as an element's context. The default profile is held separately and is never placed in
 * the name map.
 */
package app.diagram;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class SettingsRegistry {

    /**
     * Raw map from profile name to RouteProfile, filled by loadProfile and emptied by
     * removeProfile, with no synchronization.
     */
    Map profilesByName;
    Set profileNames;

    /**
     * Reached only through getDefaultProfile, so getProfileComponent("DEFAULT", ...) returns null
     * unless a profile of that name was loaded.
     */
    private final RouteProfile defaultProfile;

    SettingsRegistry() {
        defaultProfile = new RouteProfile("DEFAULT");
        defaultProfile.bendHandler = new DefaultBendHandler();
        defaultProfile.pathCalculator = new DefaultPathCalculator();
        profilesByName = new HashMap();
        // A read-only view over the live key set, so it reflects later loads and removals without
        // being rebuilt.
        profileNames = Collections.unmodifiableSet (profilesByName.keySet());
    }

    /**
     * Builds a new map on each call holding just the two required components, so callers can add
     * optional ones and pass it to loadProfile.
     */
    public Map getDefaultFactories() {
        Map factories = new HashMap();
        factories.put(BendHandler.class, new DefaultBendHandler());
        factories.put(PathCalculator.class, new DefaultPathCalculator());
        return factories;
    }

    /**
     * Each slot is looked up by its exact Class key, and a missing key leaves that slot null; a
     * value whose type does not match its key throws ClassCastException.
     */
    public void loadProfile(String name, Map factories) {
        RouteProfile profile = new RouteProfile(name);

        profile.handleProvider = (HandleProvider) factories.get(HandleProvider.class);

        profile.bendPainter = (BendPainter) factories.get(BendPainter.class);

        profile.routeHandler = (RouteHandler) factories.get(RouteHandler.class);

        profile.dragHandler = (DragHandler) factories.get(DragHandler.class);

        profile.intersectionTester = (IntersectionTester) factories.get(IntersectionTester.class);

        profile.pathCalculator = (PathCalculator) factories.get(PathCalculator.class);

        profile.userDataHandler = (UserDataHandler) factories.get(UserDataHandler.class);

        profile.removalHandler = (RemovalHandler) factories.get(RemovalHandler.class);

        profile.highlightPainter = (HighlightPainter) factories.get(HighlightPainter.class);

        profile.backgroundPainter = (BackgroundPainter) factories.get(BackgroundPainter.class);

        profile.bendHandler = (BendHandler) factories.get(BendHandler.class);

        profile.hitTester = (HitTester) factories.get(HitTester.class);

        profile.selectionPainter = (SelectionPainter) factories.get(SelectionPainter.class);

        profile.clearanceChecker = (ClearanceChecker) factories.get(ClearanceChecker.class);

        profile.layoutHandler = (LayoutHandler) factories.get(LayoutHandler.class);

        profile.popupHandler = (PopupHandler) factories.get(PopupHandler.class);

        // Both checks run before the put, so a rejected map leaves any profile already stored
        // under this name in place.
        if (profile.pathCalculator == null) {
            throw new IllegalArgumentException("Need PathCalculator instance!");
        }

        if (profile.bendHandler == null) {
            throw new IllegalArgumentException("Need BendHandler instance!");
        }

        // An existing profile with the same name is replaced.
        profilesByName.put(name, profile);
    }

    /**
     * Keys are compared with ==, so a subclass or any class not listed here yields null, as do an
     * unknown profile name and any optional slot the loaded map did not supply.
     */
    public Object getProfileComponent(String profileName, Class componentClass) {
        RouteProfile profile = (RouteProfile) profilesByName.get(profileName);
        if (profile == null) {
            return null;
        }

        if (componentClass == HandleProvider.class) {
            return profile.handleProvider;
        }

        if (componentClass == BendPainter.class) {
            return profile.bendPainter;
        }

        if (componentClass == RouteHandler.class) {
            return profile.routeHandler;
        }

        if (componentClass == DragHandler.class) {
            return profile.dragHandler;
        }

        if (componentClass == IntersectionTester.class) {
            return profile.intersectionTester;
        }

        if (componentClass == PathCalculator.class) {
            return profile.pathCalculator;
        }

        if (componentClass == UserDataHandler.class) {
            return profile.userDataHandler;
        }

        if (componentClass == RemovalHandler.class) {
            return profile.removalHandler;
        }

        if (componentClass == HighlightPainter.class) {
            return profile.highlightPainter;
        }

        if (componentClass == BackgroundPainter.class) {
            return profile.backgroundPainter;
        }

        if (componentClass == BendHandler.class) {
            return profile.bendHandler;
        }

        if (componentClass == HitTester.class) {
            return profile.hitTester;
        }

        if (componentClass == SelectionPainter.class) {
            return profile.selectionPainter;
        }

        if (componentClass == ClearanceChecker.class) {
            return profile.clearanceChecker;
        }

        if (componentClass == LayoutHandler.class) {
            return profile.layoutHandler;
        }

        if (componentClass == PopupHandler.class) {
            return profile.popupHandler;
        }

        return null;
    }

    RouteProfile getDefaultProfile() {
        return defaultProfile;
    }

    public void applyProfile(DiagramElement element, String profileName) {
        // An unknown name throws before the element is touched.
        RouteProfile profile = (RouteProfile) profilesByName.get(profileName);
        if (profile == null) {
            throw new IllegalArgumentException();
        }

        // The identity check makes reapplying the current profile a no-op, with no second attach
        // or invalidate.
        if (DiagramElement.getContext(element) != profile) {
            DiagramElement.setContext(element, profile);
            if (DiagramElement.getContext(element).clearanceChecker != null) {
                DiagramElement.getContext(element).clearanceChecker.attach(element);
            }
            element.invalidate();
            // This throw comes after the context was set, the checker attached and the element
            // invalidated, so those effects stay in place.
            if (RoutingSettings.active) {
                throw new IllegalArgumentException();
            }
        }
    }

    public Set getProfileNames() {
        return profileNames;
    }

    /**
     * Removing an unknown name does nothing, and elements already given this profile are not
     * touched.
     */
    public void removeProfile(String profileName) {
        profilesByName.remove(profileName);
    }
}
