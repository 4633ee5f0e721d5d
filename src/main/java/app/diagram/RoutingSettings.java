package app.diagram;

/**
 * Switches of the registry's code paths.
 */
final class RoutingSettings {
    /**
     * Static, so it applies to the whole process, not to one registry.
     */
    static boolean active;
}
