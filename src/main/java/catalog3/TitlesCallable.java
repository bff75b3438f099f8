/*
 * Background task selected by kind: either fetch the titles view for a catalog's service, or
 * report whether a service's catalog has newspapers.
 */
package catalog3;

import com.evsanor.pressreader.android.core.Service;

import java.util.concurrent.Callable;

import app.data.ApiRequest;

public final class TitlesCallable implements Callable {
    public final Object input;
    public final int kind;

    public TitlesCallable(int kind, Object input) {
        this.kind = kind;
        this.input = input;
    }

    public final Object call() throws Exception {
        switch (kind) {
            case 0:
                ApiRequest request = new ApiRequest("get-titles-view", true);
                // The request body asks the server to bypass its cache; the parsed response node
                // is returned as it is.
                request.fallbackContent = "<ignore-cache>true</ignore-cache>";
                request.request(((Catalog) input).getService(), null);
                return request.responseNode;

            default:
                // Loads or reuses the cached catalog without a staleness check; a null service
                // makes getCatalog return null, and the call that follows then throws.
                return CatalogManager.getCatalog((Service) input, false).getHasNewspapers();
        }
    }
}
