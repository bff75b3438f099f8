/*
 * Sets the issue's page count from element text.
 */
package app.library;

import android.sax.EndTextElementListener;

public final class PageIntListener implements EndTextElementListener {
    public final IssueSyncer issue;

    public PageIntListener(IssueSyncer issue) {
        this.issue = issue;
    }

    @Override
    public final void end(String value) {
        LibraryItem item = issue.item;
        int oldValue = item.pageCount;
        // Non-numeric text keeps the previous count, so "abc" leaves a count of 12 at 12.
        try {
            item.pageCount = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            item.pageCount = oldValue;
        }
    }
}
