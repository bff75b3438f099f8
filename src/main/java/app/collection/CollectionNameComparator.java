/*
 * Orders collections by title with case-sensitive String.compareTo, so an uppercase initial sorts
 * before a lowercase one.
 */
package app.collection;

import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

import java.util.Comparator;

public final class CollectionNameComparator implements Comparator {

    @Override
    public final int compare(Object lhs, Object rhs) {
        return ((Collection) lhs).title.compareTo(((Collection) rhs).title);
    }
}
