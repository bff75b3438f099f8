package com.evsanor.pressreader.android.core.downloading;

import com.evsanor.pressreader.android.core.TaskQueue;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import app.library.LibraryItem;

/**
 * The library items' advertisement files (the cover bags the grids draw): which items are fetching
 * theirs now, and the task that fetches them (LibraryItem.downloadAdvertisements).
 */
public class DownloadManager {
    private static final DownloadManager instance = new DownloadManager();

    public static DownloadManager getInstance() {
        return instance;
    }

    /** The ids of the library items whose advertisement files are queued or being fetched. */
    public final Set<Long> downloadingItems = Collections.synchronizedSet(new HashSet<Long>());

    /** Told when an item's advertisement files have been fetched (on the task's thread). */
    public interface DownloadCallback {
        void onDownloadChanged();
    }

    /**
     * Fetches one library item's advertisement files. The item counts as downloading from the time
     * the task is made until it ends, so a view drawn again meanwhile queues no second task.
     */
    public static class AdvertisementDownloadTask extends TaskQueue.NamedTask {
        private final DownloadManager manager;
        private final LibraryItem item;
        private final DownloadCallback callback;

        public AdvertisementDownloadTask(DownloadManager manager, String name, LibraryItem item, DownloadCallback callback) {
            super(name);
            this.manager = manager;
            this.item = item;
            this.callback = callback;
            manager.downloadingItems.add(item.getId());
        }

        @Override
        public void run() {
            try {
                item.downloadAdvertisements();
            } finally {
                manager.downloadingItems.remove(item.getId());
                if (callback != null) {
                    callback.onDownloadChanged();
                }
            }
        }
    }
}
