/*
 * Runnable that clears a cached library item view, but only while that view still holds the item
 * identified by issueId. A missing view, group item or issue makes it do nothing.
 */
package app.reader2;

import app.library.LibraryItem;
import librarygroup.MyLibraryItemHolder;

public final class LibraryItemRefreshTask implements Runnable {
    public final IssueOpener.ViewCache.CachedView holder;
    public final long issueId;
    
    public LibraryItemRefreshTask(
            final IssueOpener.ViewCache.CachedView cachedView,
            final long issueId
    ) {
        holder = cachedView;
        this.issueId = issueId;
    }
    
    @Override
    public void run() {
        final MyLibraryItemHolder view = holder.viewRef.get();
        LibraryGroupItem myLibraryGroupItem = null;
        if (view != null) {
            myLibraryGroupItem = view.getMyLibraryGroupItem();
        }
        if (myLibraryGroupItem != null) {
            final LibraryItem issue = myLibraryGroupItem.issue;
            // modifiedTime serves as the identity here, so a view rebound to a different item
            // fails this check and is not cleared.
            if (issue != null && issue.modifiedTime == issueId) {
                view.clear();
            }
        }
    }
}
