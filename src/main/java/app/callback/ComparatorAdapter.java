/*
 * Adapts a two-argument function into a raw Comparator by taking the Number it returns as the
 * comparison int.
 */
package app.callback;

import java.util.Comparator;

final public class ComparatorAdapter implements Comparator {

    public final PairPredicate function;

    public ComparatorAdapter(PairPredicate function) {
        this.function = function;
    }

    @Override
    public final int compare(Object left, Object right) {
        return ((Number) function.invoke(left, right)).intValue();
    }
}
