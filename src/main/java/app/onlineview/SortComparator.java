/*
 * Compares in one of two modes. Kind 0 passes both items to a CategoryLambda and turns its Number
 * result into an int, while any other kind compares the display names of two Category objects with
 * a Collator. The delegate must match the kind, or the cast throws ClassCastException;
 * LocaleSorter uses kind 0.
 */
package app.onlineview;

import app.category.CategoryLambda;

import catalog3.Category;

import java.text.Collator;
import java.util.Comparator;

public final class SortComparator implements Comparator {
    public final int kind;
    public final Object delegate;

    public SortComparator(int kind, Object delegate) {
        this.kind = kind;
        this.delegate = delegate;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        switch(this.kind) {
            case 0:
                return ((Number) ((CategoryLambda)this.delegate).invoke(lhs, rhs)).intValue();
            default:
                Category category1 = (Category) lhs;
                Category category2 = (Category) rhs;
                String displayName1 = category1.displayName;
                String displayName2 = category2.displayName;
                return ((Collator) this.delegate).compare(displayName1, displayName2);
        }
    }
}
