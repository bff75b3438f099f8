/*
 * A Runnable that, when mobile data may be used, updates the issue's library item. It then calls
 * loadIssuesIfNeeded with the loader's pending callback and order state.
 */
package app.reader2;

import app.library.LibraryItem;
import app.ui2.NetworkUtils;

public final class LoadIssueTask implements Runnable {
    public final IssueLoader loader;
    public final boolean refresh;

    public LoadIssueTask(IssueLoader issueLoader, boolean z) {
        this.loader = issueLoader;
        this.refresh = z;
    }

    @Override
    public final void run() {
        boolean shouldShowProgress = loader.showProgress;
        if (NetworkUtils.canUseMobileData()) {
            LibraryItem item = loader.libraryProvider.get().findByIdAndDate(loader.paperName, loader.issueDate);
            if (item != null) {
                // An offline-only item is marked and then cleared as downloaded, and the progress
                // flag is kept. Any other found item is marked downloaded and the flag is turned
                // off, so the callback is answered at once.
                if (item.offlineOnly) {
                    item.markDownloaded();
                    item.clearDownloaded();
                } else {
                    item.markDownloaded();
                    shouldShowProgress = false;
                }
            }
        }
        // Needs loader.loadRequest to be set, so load() must have run before this task.
        loader.loadIssuesIfNeeded(loader.host, loader.pendingLoad, refresh, shouldShowProgress, loader.loadRequest.orderState);
    }
}
