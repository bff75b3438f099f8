package app.di5;

import android.content.Context;
import app.headers.HeaderStore;
import app.http.DownloadClient;
import app.http.RequestHelper;
import javax.inject.Provider;

/**
 * Builds a new RequestHelper on every get() from the values its providers give at that call.
 */
public final class RequestHelperFactory implements Provider<RequestHelper> {
    public final ContextHolder contextHolder;
    public final Provider<?> contextProvider;
    public final Provider<?> headerStoreProvider;
    public final Provider<?> downloadClientProvider;

    public RequestHelperFactory(ContextHolder contextHolder, Provider<?> contextProvider, Provider<?> headerStoreProvider, Provider<?> downloadClientProvider) {
        this.contextHolder = contextHolder;
        this.contextProvider = contextProvider;
        this.headerStoreProvider = headerStoreProvider;
        this.downloadClientProvider = downloadClientProvider;
    }

    @Override
    public RequestHelper get() {
        return new RequestHelper(contextHolder, (Context) contextProvider.get(), (HeaderStore) headerStoreProvider.get(), (DownloadClient) downloadClientProvider.get());
    }
}
