package com.evsanor.pressreader.android.core.downloading;

import app.download4.DownloadNotifier;
import app.library.LibraryItem;

/**
 * Progress of an item the download service downloads: each step updates the service's download
 * notification, and a complete item gets its issue notification (as the sync worker's listener does).
 */
public final class ProgressListener implements LibraryItem.ProgressListener {
    private final DownloadService service;
    private final LibraryItem item;

    public ProgressListener(DownloadService service, LibraryItem item) {
        this.service = service;
        this.item = item;
    }

    @Override
    public void onProgress(int percent) {
        service.notifier.updateDownloadProgress(service.getBaseContext());
        if (item.isComplete()) {
            DownloadNotifier.showIssueNotification(service, item);
        }
    }
}
