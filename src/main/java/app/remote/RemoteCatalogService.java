package app.remote;

import app.headers.HeaderStore;
import app.http.RequestHelper;

/**
 * Holds what its factory hands it: requestHelper, headers.
 */
public final class RemoteCatalogService {
    public final RequestHelper requestHelper;
    public final HeaderStore headers;

    public RemoteCatalogService(RequestHelper requestHelper, HeaderStore headers) {
        this.requestHelper = requestHelper;
        this.headers = headers;
    }
}
