package app.remote;

import app.http.RequestHelper;

/**
 * Holds what its factory hands it: requestHelper.
 */
public final class RemoteSubscriptionService {
    public final RequestHelper requestHelper;

    public RemoteSubscriptionService(RequestHelper requestHelper) {
        this.requestHelper = requestHelper;
    }
}
