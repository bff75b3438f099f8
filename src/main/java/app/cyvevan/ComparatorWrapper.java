/*
 * Adapts a two-argument MultiFunction into a Comparator. Its compare passes both objects to the
 * function and narrows the Number that comes back to an int.
 */
package app.cyvevan;

import app.repository.MultiFunction;

import java.util.Comparator;

public final class ComparatorWrapper implements Comparator {

    public final MultiFunction function;

    public ComparatorWrapper(MultiFunction function) {
        super();
        this.function = function;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        return ((Number) function.invoke(obj1, obj2)).intValue();
    }
}
