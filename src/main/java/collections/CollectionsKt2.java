package collections;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Collection helpers in the form the Java callers use them (kotlin.collections' filterIsInstance
 * returns a List; the callers keep the result as an ArrayList).
 */
public final class CollectionsKt2 {
    private CollectionsKt2() {
    }

    /** The elements of the given class, in order, in a new list. */
    public static <R> ArrayList<R> filterIsInstance(Iterable<?> items, Class<R> type) {
        ArrayList<R> result = new ArrayList<>();
        for (Object item : items) {
            if (type.isInstance(item)) {
                result.add(type.cast(item));
            }
        }
        return result;
    }

    /** Adds the element to the collection. */
    public static <T> boolean addItem(Collection<? super T> collection, T element) {
        return collection.add(element);
    }
}
