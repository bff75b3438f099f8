package progress;

import app.library.LibraryItem;

import com.evsanor.pressreader.android.core.downloading.DownloadService;

/**
 * Download progress of one library item queued by the download service (StartDownloadTask): each step refreshes the
 * service's download notification, which reads the items' progress itself.
 */
public final class ProgressListener implements LibraryItem.ProgressListener {
    public final DownloadService service;
    public final LibraryItem item;

    public ProgressListener(DownloadService service, LibraryItem item) {
        this.service = service;
        this.item = item;
    }

    @Override
    public void onProgress(int percent) {
        service.notifier.updateDownloadProgress(service);
    }
}
