/*
 * Its mode chooses between two orderings. Mode 0 sorts IssueDateInfo by date, newest first. Any
 * other mode sorts CatalogItemList groups by the title of their first item's issue. Elements must
 * match the mode's type, or the casts fail.
 */
package app.data;

import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;

import app.reader2.CatalogItemList;
import app.reader2.LibraryGroupItem;

import java.util.Comparator;

public final class IssueOrTitleComparator implements Comparator {
    public final int mode;

    public IssueOrTitleComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(java.lang.Object first, java.lang.Object second) {
        switch (this.mode) {
            case 0: {
                // Newest issue date first.
                IssueDateInfo info = (IssueDateInfo) first;
                IssueDateInfo other = (IssueDateInfo) second;

                return other.date.compareTo(info.date);
            }
            default:
                // Orders groups by the title of their first item; a missing title compares as equal.
                CatalogItemList a = (CatalogItemList) first;
                CatalogItemList b = (CatalogItemList) second;
                // Each group must hold at least one item, since get(0) is read without a check.
                var name1 = a.get(0).issue.getTitle();
                var name2 = b.get(0).issue.getTitle();
                return name1 != null && name2 != null ? name1.compareTo(name2) : 0;
        }
    }
}
