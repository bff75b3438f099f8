package app.inject;

import app.archive.ArchiveService;
import app.storage.StorageManager;
import javax.inject.Provider;
import app.factory3.InternalModule;

/**
 * Builds a new ArchiveService on every get() from the values its providers give at that call.
 */
public final class ArchiveServiceFactory implements Provider<ArchiveService> {
    public final InternalModule module;
    public final Provider<?> storageManagerProvider;

    public ArchiveServiceFactory(InternalModule module, Provider<?> storageManagerProvider) {
        this.module = module;
        this.storageManagerProvider = storageManagerProvider;
    }

    @Override
    public ArchiveService get() {
        return new ArchiveService((StorageManager) storageManagerProvider.get());
    }
}
