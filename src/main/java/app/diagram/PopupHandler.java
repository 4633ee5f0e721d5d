package app.diagram;

/**
 * Makes the popup of an element.
 */
public interface PopupHandler {
    /**
     * Called per element, so each element can get its own provider.
     */
    PopupProvider createPopupProvider(DiagramElement element);
}
