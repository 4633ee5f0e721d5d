/*
 * Adapts an attribute to Categorized by delegating its category, and renders it as the attribute's
 * name followed by its category in parentheses.
 */
package app.layout.engine.rules;

import app.data.Categorized;
import app.data.Category;

class ValueWrapper
implements Categorized {
    private final Attribute source;

    ValueWrapper(Attribute attribute) {
        source = attribute;
    }

    public Category getCategory() {
        return source.getCategory();
    }

    public String toString() {
        return source.getName() + " (" + source.getCategory() + ")";
    }
}
