/*
 * Carries out a start request on TaskExecutor. For all items it walks a sorted copy of the library
 * and sets the state of each unfinished item. For one item it looks the item up by row id and
 * hands it to the service's download queue. forceDownload comes from the caller: true from
 * startDownloads, false from a client start message. It is used only in the all-items path.
 */
package com.evsanor.pressreader.android.core.downloading;

import android.util.Log;

import library.LibraryBookItem;
import app.ui2.TaskExecutor;
import app.di5.AppContainer;
import app.library.LibraryItem;
import logging.Logger;
import app.reader2.IssueComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public final class StartDownloadTask extends TaskExecutor.CancellableTask {

    public final DownloadService.DownloadRequest request;
    public final DownloadService service;
    public final boolean forceDownload;

    public StartDownloadTask(DownloadService service, DownloadService.DownloadRequest request, boolean forceDownload) {
        this.service = service;
        this.request = request;
        this.forceDownload = forceDownload;
    }

    @Override
    public final void run() {
        long issueId = request.issueId;
        boolean allItems = request.allItems;

        Logger.Tree tree = Logger.tree;
        tree.setTag("DownloadService");
        tree.debug("startDownloading " + (allItems ? "All items" : issueId));
        LibraryItem item;
        if (allItems) {
            ArrayList<LibraryItem> items = AppContainer.getInstance()
                    .getUserProvider().copyItems();

            // The sort works on a copy, so items are visited in IssueComparator order without
            // reordering the library's own list.
            Collections.sort(items, new IssueComparator(0));
            Iterator<LibraryItem> iterator = items.iterator();

            while (iterator.hasNext()) {
                item = iterator.next();
                // Non-book items always pass; a book item passes only while its service is still
                // known.
                boolean serviceExists = !(item instanceof LibraryBookItem) ||
                        ((LibraryBookItem) item).getService() != null;
                if (item != null && !item.isComplete() && serviceExists) {
                    if (DownloadService.isDownloadAllowed()
                            || item.isOCPDownload) {
                        // When bit 4096 of the item's state is set, the item's downloaded mark is
                        // cleared instead of changing its paused state.
                        if ((item.state.get() & 4096) != 0) {
                            item.clearDownloaded();
                        } else {
                            item.setPaused(forceDownload);
                        }
                    } else {
                        // When the current network does not allow downloads and the item is not an
                        // OCP download, it is marked rather than started.
                        item.markDownloaded();
                    }
                }
            }
        } else {
            LibraryItem item1 = AppContainer.getInstance()
                    .getUserProvider().findByRowId(issueId);
            if (item1 != null && (DownloadService.isDownloadAllowed() || item1.isOCPDownload)) {

                item1.setProgressListener(new ProgressListener(service, item1));
                // An item with a cache dir whose base directory is gone is not queued: a stop
                // request for its timestamp cancels it, and then it is marked downloaded.
                if (item1.cacheDir != null && !item1.getBaseDir(true).exists()) {
                    Log.v("DownloadService", "No data dir found");
                    DownloadService.DownloadRequest stopRequest = new DownloadService.DownloadRequest(item1.getTimestamp(), false);
                    service.processRequest(stopRequest);
                    item1.markDownloaded();
                } else {
                    // The progress listener is already attached here, so the service receives
                    // progress from the moment the item is enqueued.
                    service.downloadQueue.enqueue(item1);
                }
            }

        }
    }
}
