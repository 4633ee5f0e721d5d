package app.diagram;

/**
 * Switches of the element's code paths.
 */
final class Flags {
    /**
     * Static, so one setting holds for every element at once.
     */
    static boolean alternateFlow;
}
