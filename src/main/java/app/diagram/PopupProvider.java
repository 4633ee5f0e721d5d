package app.diagram;

/**
 * Appears only in signatures.
 */
public interface PopupProvider {
}
