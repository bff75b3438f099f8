package com.evsanor.pressreader.android.core.catalog.sort;

import com.evsanor.pressreader.android.core.catalog.Publication2;

import java.util.Comparator;
import java.util.Date;

/**
 * The orders a list of catalog titles is sorted in (the same orders the catalog filters sort by).
 */
public final class NewspaperComparators {

    private NewspaperComparators() {
    }

    private static <T extends Comparable<T>> int compareValues(T a, T b) {
        if (a == b) return 0;
        if (a == null) return -1;
        if (b == null) return 1;
        return a.compareTo(b);
    }

    /** Higher issue count first; equal counts by title ascending. */
    public static class RateComparator implements Comparator<Publication2> {
        @Override
        public int compare(Publication2 lhs, Publication2 rhs) {
            int result = Integer.compare(rhs.issueCount, lhs.issueCount);
            return result != 0 ? result : compareValues(lhs.title, rhs.title);
        }
    }

    /** Newest issue date first. */
    public static class DateComparator implements Comparator<Publication2> {
        @Override
        public int compare(Publication2 lhs, Publication2 rhs) {
            Date left = lhs.issueDate;
            Date right = rhs.issueDate;
            return compareValues(right, left);
        }
    }

    /** The featured sequence, ascending. */
    public static class FeaturedOrderComparator implements Comparator<Publication2> {
        @Override
        public int compare(Publication2 lhs, Publication2 rhs) {
            return compareValues(lhs.sequence, rhs.sequence);
        }
    }
}
