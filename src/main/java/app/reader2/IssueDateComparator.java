package app.reader2;

import java.util.Comparator;

import app.library.LibraryItem;

/**
 * Sorts newest first, because o2 is compared against o.
 */
public final class IssueDateComparator implements Comparator {

    @Override
    public int compare(final Object o, final Object o2) {
        final LibraryItem libraryItem = (LibraryItem) o;
        final LibraryItem libraryItem2 = (LibraryItem) o2;
        // Only o2's date is checked, so o must have a date whenever o2 does. Without o2's date the
        // order falls back to modifiedTime, still descending.
        if (libraryItem2.getIssueDate() != null) {
            return libraryItem2.getIssueDate().compareTo(libraryItem.getIssueDate());
        }
        return Long.compare(libraryItem2.modifiedTime, libraryItem.modifiedTime);
    }
}
