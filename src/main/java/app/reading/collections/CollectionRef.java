/*
 * Pairs a fixed int index with a Collection that can be given at construction or assigned later;
 * the one-argument constructor leaves it null.
 */
package app.reading.collections;

import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

public final class CollectionRef {

    public final int index;
    public Collection collection;

    public CollectionRef(int index) {
        this.index = index;
    }

    public CollectionRef(int index, Collection collection) {
        this.index = index;
        this.collection = collection;
    }
}
