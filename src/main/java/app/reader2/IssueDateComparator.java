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
        // Items with a date sort before items without one. Without either date the
        // order falls back to modifiedTime, still descending.
        if (libraryItem.getIssueDate() != null && libraryItem2.getIssueDate() != null) {
            return libraryItem2.getIssueDate().compareTo(libraryItem.getIssueDate());
        }
        if (libraryItem.getIssueDate() != null || libraryItem2.getIssueDate() != null) {
            return libraryItem.getIssueDate() != null ? -1 : 1;
        }
        return Long.compare(libraryItem2.modifiedTime, libraryItem.modifiedTime);
    }
}
