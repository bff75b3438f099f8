package app.modules;

import android.content.Context;
import app.di5.ContextHolder;
import app.http.DownloadClient;
import javax.inject.Provider;

/**
 * Builds a new DownloadClient on every get() from the values its providers give at that call.
 */
public final class DownloadClientFactory implements Provider<DownloadClient> {
    public final ContextHolder contextHolder;
    public final Provider<?> contextProvider;
    public final int kind;

    public DownloadClientFactory(ContextHolder contextHolder, Provider<?> contextProvider, int kind) {
        this.contextHolder = contextHolder;
        this.contextProvider = contextProvider;
        this.kind = kind;
    }

    @Override
    public DownloadClient get() {
        return new DownloadClient(contextHolder, (Context) contextProvider.get());
    }
}
