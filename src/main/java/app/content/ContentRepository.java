package app.content;

import app.device.AppConfig;
import com.evsanor.pressreader.android.core.ServicesCache;

/**
 * Holds what its factory hands it: serviceManager, apiClient, appConfig, contentCache.
 */
public final class ContentRepository {
    public final ServicesCache serviceManager;
    public final Object apiClient;
    public final AppConfig appConfig;
    public final ContentCache contentCache;

    public ContentRepository(ServicesCache serviceManager, Object apiClient, AppConfig appConfig, ContentCache contentCache) {
        this.serviceManager = serviceManager;
        this.apiClient = apiClient;
        this.appConfig = appConfig;
        this.contentCache = contentCache;
    }
}
