package app.http;

import android.content.Context;
import app.di5.ContextHolder;
import app.headers.HeaderStore;

/**
 * Holds what its factory hands it: contextHolder, context, headers, downloadClient.
 */
public final class RequestHelper {
    public final ContextHolder contextHolder;
    public final Context context;
    public final HeaderStore headers;
    public final DownloadClient downloadClient;

    public RequestHelper(ContextHolder contextHolder, Context context, HeaderStore headers, DownloadClient downloadClient) {
        this.contextHolder = contextHolder;
        this.context = context;
        this.headers = headers;
        this.downloadClient = downloadClient;
    }
}
