/*
 * Value key for an item's span between its source and target position indices, independent of
 * direction. The constructor orders the two indices into low and high, and equality and hashing
 * use only those two ints.
 */
package app.layout.engine.rules;

import app.reflect.Item;
import app.reflect.Position;

class RangeKey {
    private int low;
    private int high;

    RangeKey(Item item) {
        this(item.getSource(), item.getTarget());
    }

    RangeKey(Position position, Position position2) {
        low = Math.min(position.getIndex(), position2.getIndex());
        high = Math.max(position.getIndex(), position2.getIndex());
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || this.getClass() != object.getClass()) {
            return false;
        }
        RangeKey rangeKey = (RangeKey)object;
        if (this.low != rangeKey.low) {
            return false;
        }
        if (this.high != rangeKey.high) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // For indices 5 and 2, low is 2 and high is 5, so the hash is 31*2+5 = 67; the reversed
        // pair yields the same key.
        return 31 * this.low + this.high;
    }
}
