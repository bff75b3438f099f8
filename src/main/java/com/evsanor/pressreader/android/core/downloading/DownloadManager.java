package com.evsanor.pressreader.android.core.downloading;

import com.evsanor.pressreader.android.core.TaskQueue;

import java.util.Set;

import ads.FileDownloader;
import app.library.LibraryItem;

/**
 * The store cells' advertisement fetches (localstore/NewspaperItemView): a cell whose library item lacks an
 * advertisement file queues an AdvertisementDownloadTask, which has the item fetch its advertisements
 * (LibraryItem.downloadAdvertisements) and tells the cell when it is done.
 */
public final class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();

    /** The items whose advertisements are being fetched, by document name (the set the library's fetch keeps). */
    public final Set<String> downloadingItems = FileDownloader.INSTANCE.getActiveDownloads();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /** Told when a fetch the cell queued has finished. */
    public interface DownloadCallback {
        void onDownloadChanged();
    }

    public static class AdvertisementDownloadTask extends TaskQueue.NamedTask {
        private final DownloadManager manager;
        private final LibraryItem item;
        private final DownloadCallback callback;

        public AdvertisementDownloadTask(DownloadManager manager, String name, LibraryItem item, DownloadCallback callback) {
            super(name);
            this.manager = manager;
            this.item = item;
            this.callback = callback;
        }

        @Override
        public void run() {
            item.downloadAdvertisements();
            if (callback != null) {
                callback.onDownloadChanged();
            }
        }
    }
}
