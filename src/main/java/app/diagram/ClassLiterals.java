package app.diagram;

/**
 * The service classes of ServiceBundle, resolved on first use.
 */
final class ClassLiterals {
    static Class qhClass;
    static Class azClass;
    static Class i5Class;
    static Class osClass;
    static Class tyClass;
}
