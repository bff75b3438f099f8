package app.archive;

import app.storage.StorageManager;

/**
 * Holds what its factory hands it: storageManager.
 */
public final class ArchiveService {
    public final StorageManager storageManager;

    public ArchiveService(StorageManager storageManager) {
        this.storageManager = storageManager;
    }
}
