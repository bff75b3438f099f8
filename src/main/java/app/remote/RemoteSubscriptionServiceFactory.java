package app.remote;

import app.http.RequestHelper;
import javax.inject.Provider;

/**
 * Builds a new RemoteSubscriptionService on every get() from the values its providers give at that call.
 */
public final class RemoteSubscriptionServiceFactory implements Provider<RemoteSubscriptionService> {
    public final Provider<?> requestHelperProvider;
    public final int kind;

    public RemoteSubscriptionServiceFactory(Provider<?> requestHelperProvider, int kind) {
        this.requestHelperProvider = requestHelperProvider;
        this.kind = kind;
    }

    @Override
    public RemoteSubscriptionService get() {
        return new RemoteSubscriptionService((RequestHelper) requestHelperProvider.get());
    }
}
