package app.content;

import app.device.AppConfig;
import com.evsanor.pressreader.android.core.ServicesCache;
import javax.inject.Provider;

/**
 * Builds a new ContentRepository on every get() from the values its providers give at that call.
 */
public final class ContentRepositoryFactory implements Provider<ContentRepository> {
    public final Provider<?> serviceManagerProvider;
    public final Provider<?> apiClientProvider;
    public final Provider<?> appConfigProvider;
    public final Provider<?> contentCacheProvider;
    public final int kind;

    public ContentRepositoryFactory(Provider<?> serviceManagerProvider, Provider<?> apiClientProvider, Provider<?> appConfigProvider, Provider<?> contentCacheProvider, int kind) {
        this.serviceManagerProvider = serviceManagerProvider;
        this.apiClientProvider = apiClientProvider;
        this.appConfigProvider = appConfigProvider;
        this.contentCacheProvider = contentCacheProvider;
        this.kind = kind;
    }

    @Override
    public ContentRepository get() {
        return new ContentRepository((ServicesCache) serviceManagerProvider.get(), apiClientProvider.get(), (AppConfig) appConfigProvider.get(), (ContentCache) contentCacheProvider.get());
    }
}
