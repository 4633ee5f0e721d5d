package T.util;

/**
 * One cell of a CellList. A removed cell keeps its next link, so a walk that stands on it goes on
 * with the rest of the list.
 */
public final class ListCell {
    /**
     * The value is fixed; prev and next are set only by CellList.
     */
    final Object value;
    ListCell prev;
    ListCell next;

    ListCell(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return this.value;
    }

    public ListCell next() {
        return this.next;
    }
}
