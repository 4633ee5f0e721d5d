package app.diagram;

/**
 * Declares no fields or methods.
 */
final class ConstructorMarker {
}
