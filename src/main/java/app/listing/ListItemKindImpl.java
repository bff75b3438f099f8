/*
 * DiffItem whose identity and content checks both reduce to a type test, so any two instances
 * match.
 */
package app.listing;

import app.recycler2.DiffItem;

public final class ListItemKindImpl implements ListItemKind {
    @Override
    public final boolean isItemOfKind(Object otherInstance) {
        // Null and other types fail instanceof and return false.
        if (!(otherInstance instanceof ListItemKindImpl)) {
            return false;
        }
        return true;
    }

    @Override
    public final boolean isSameKind(DiffItem otherInstance) {
        if (!(otherInstance instanceof ListItemKindImpl)) {
            return false;
        }
        return true;
    }
}
