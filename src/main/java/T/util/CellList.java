package T.util;

/**
 * A doubly linked list whose cells can be held and walked directly.
 */
public final class CellList {
    private ListCell first;
    private ListCell last;
    private int size;

    public ListCell firstCell() {
        return this.first;
    }

    public ListCell lastCell() {
        return this.last;
    }

    public int size() {
        return this.size;
    }

    /**
     * Walks i steps from the first cell. An index equal to size gives null, a larger one throws
     * NullPointerException, and a negative one gives the first cell.
     */
    public ListCell cellAt(int index) {
        ListCell cell = this.first;
        for (int i = 0; i < index; i++) {
            cell = cell.next;
        }
        return cell;
    }

    /** Returns the cell holding this very object, or null. */
    public ListCell findCell(Object value) {
        ListCell cell = this.first;
        // Compared by identity, not equals, so equal objects in other cells are never matched. A
        // null value finds the first null cell.
        while (cell != null && cell.value != value) {
            cell = cell.next;
        }
        return cell;
    }

    /** Inserts before or after ref; a null ref means the end. Returns the new cell. */
    public ListCell insert(Object value, ListCell ref, boolean before) {
        ListCell cell = new ListCell(value);
        if (ref == null) {
            // On an empty list ref stays null, and the new cell becomes both first and last.
            ref = this.last;
            before = false;
        }
        if (ref == null) {
            this.first = this.last = cell;
        } else if (before) {
            cell.prev = ref.prev;
            cell.next = ref;
            if (ref.prev == null) {
                this.first = cell;
            } else {
                ref.prev.next = cell;
            }
            ref.prev = cell;
        } else {
            cell.prev = ref;
            cell.next = ref.next;
            if (ref.next == null) {
                this.last = cell;
            } else {
                ref.next.prev = cell;
            }
            ref.next = cell;
        }
        this.size++;
        return cell;
    }

    /** Unlinks the cell; it keeps its own next link. */
    public void remove(ListCell cell) {
        // The cell must belong to this list. Its own links are left as they were, so a walk
        // standing on it goes on.
        if (cell.prev == null) {
            this.first = cell.next;
        } else {
            cell.prev.next = cell.next;
        }
        if (cell.next == null) {
            this.last = cell.prev;
        } else {
            cell.next.prev = cell.prev;
        }
        this.size--;
    }
}
