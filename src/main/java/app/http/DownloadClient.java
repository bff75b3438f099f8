package app.http;

import android.content.Context;
import app.di5.ContextHolder;

/**
 * Holds what its factory hands it: contextHolder, context.
 */
public final class DownloadClient {
    public final ContextHolder contextHolder;
    public final Context context;

    public DownloadClient(ContextHolder contextHolder, Context context) {
        this.contextHolder = contextHolder;
        this.context = context;
    }
}
