/*
 * When storage changes, asks the download service to start downloads again, passing whether the
 * network is connected at that moment.
 */
package app.download4;

import app.ui2.NetworkUtils;
import app.ui2.StorageUtils;

import com.evsanor.pressreader.android.core.downloading.DownloadService;

public final class DownloadServiceListener implements StorageUtils.StorageListener {
    public final DownloadService service;

    public DownloadServiceListener(DownloadService downloadService) {
        this.service = downloadService;
    }

    @Override
    public final void onStorageChanged() {
        int i = DownloadService.FLAG_NONE;
        this.service.startDownloads(NetworkUtils.isConnected());
    }
}
