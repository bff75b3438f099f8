/*
 * Orders LibraryGroupItem objects ascending by their issue's sortKey; a null issue or sortKey
 * throws NullPointerException.
 */
package app.reader2;

import java.util.Comparator;

public final class LibraryGroupItemComparator implements Comparator {
    @Override
    public int compare(final Object o, final Object o2) {
        return ((LibraryGroupItem) o).issue.sortKey.compareTo(
                ((LibraryGroupItem) o2 ).issue.sortKey
        );
    }
}
