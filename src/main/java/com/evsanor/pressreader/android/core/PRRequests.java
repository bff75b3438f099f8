package com.evsanor.pressreader.android.core;

import java.util.ArrayList;
import java.util.List;

import catalog3.CatalogCallable;
import logging.Logger;

/**
 * The older screens' blocking server requests, run on the caller's thread for the current service.
 */
public final class PRRequests {

    private PRRequests() {
    }

    /**
     * The thumbnail base URLs of the current service (get-thumbnail-urls); the CDN fallback list
     * when the request fails.
     */
    @SuppressWarnings("unchecked")
    public static List<String> getThumbnailUrls() {
        try {
            return (List<String>) new CatalogCallable(1, ServiceRegistry.getCurrentService()).call();
        } catch (Exception e) {
            Logger.logError(e);
            return app.data.ImageUrls.CDN_URLS;
        }
    }

    /** Deletes the library messages with these ids on the current service (delete-messages); none: no request. */
    public static void deleteMessages(List<Long> mids) throws Exception {
        app.data.IssueRequests.deleteMessages(ServiceRegistry.getCurrentService(), new ArrayList<>(mids));
    }
}
