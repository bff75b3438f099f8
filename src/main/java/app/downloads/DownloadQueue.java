package app.downloads;

import app.storage.StorageManager;

/**
 * Holds what its factory hands it: storageManager.
 */
public final class DownloadQueue {
    public final StorageManager storageManager;

    public DownloadQueue(StorageManager storageManager) {
        this.storageManager = storageManager;
    }
}
