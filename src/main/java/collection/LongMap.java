package collection;

import android.util.LongSparseArray;

/**
 * A map from long keys to values (the downloaders by item timestamp), backed by a LongSparseArray.
 */
public class LongMap<V> {
    private final LongSparseArray<V> entries = new LongSparseArray<>();

    public V get(long key) {
        return entries.get(key);
    }

    /** Stores the value under the key (value first, as the callers pass it). */
    public void put(V value, long key) {
        entries.put(key, value);
    }
}
