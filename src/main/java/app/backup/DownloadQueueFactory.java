package app.backup;

import app.content.ContentLoader;
import app.di5.ContextHolder;
import app.downloads.DownloadQueue;
import app.storage.StorageManager;
import javax.inject.Provider;
import app.factory3.InternalModule;

/**
 * kind 1 builds a DownloadQueue from the StorageManager provider; kind 2 builds a ContentLoader
 * from the context holder and the database helper provider. T is the type the caller expects for
 * its kind. Each get() builds a new object.
 */
public final class DownloadQueueFactory<T> implements Provider<T> {
    public final Object module;
    public final Provider<?> provider;
    public final int kind;

    public DownloadQueueFactory(InternalModule module, Provider<?> provider, int kind) {
        this.module = module;
        this.provider = provider;
        this.kind = kind;
    }

    public DownloadQueueFactory(ContextHolder contextHolder, Provider<?> provider, int kind) {
        this.module = contextHolder;
        this.provider = provider;
        this.kind = kind;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        if (kind == 1) {
            return (T) new DownloadQueue((StorageManager) provider.get());
        }
        return (T) new ContentLoader((ContextHolder) module, provider.get());
    }
}
