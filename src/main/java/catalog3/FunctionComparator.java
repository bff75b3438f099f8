package catalog3;

import java.util.Comparator;

/**
 * Wraps a two-argument MultiFunction as a Comparator, taking its Number result as the comparison
 * value.
 */
public final class FunctionComparator implements Comparator {
    public final MultiFunction comparator;

    public FunctionComparator(MultiFunction comparator) {
        this.comparator = comparator;
    }

    public final int compare(Object obj, Object obj2) {
        // A non-Number result throws ClassCastException; a null result throws
        // NullPointerException.
        return ((Number) this.comparator.invoke(obj, obj2)).intValue();
    }
}
