// Stand-in for Glide's entry point com.bumptech.glide.Glide (Glide is served by no registry). Written from the app's
// calls: with(...) hands out a RequestManager, get(...) the shared instance whose caches the app clears. The loading
// itself (ImageFetcher) reads http(s), file, content and resource images and decodes them with BitmapFactory.
package com.bumptech.glide;

import android.content.Context;
import android.view.View;

public final class Glide {
    private static volatile Glide instance;

    final Context context;
    final Registry registry = new Registry();
    final ImageFetcher fetcher;

    private Glide(Context context) {
        this.context = context;
        this.fetcher = new ImageFetcher(context, registry);
    }

    public static Glide get(Context context) {
        if (instance == null) {
            synchronized (Glide.class) {
                if (instance == null) {
                    instance = new Glide(context.getApplicationContext() != null ? context.getApplicationContext() : context);
                }
            }
        }
        return instance;
    }

    public static RequestManager with(Context context) {
        return new RequestManager(get(context), context);
    }

    public static RequestManager with(View view) {
        return with(view.getContext());
    }

    public Registry getRegistry() {
        return registry;
    }

    /** Empties the in-memory bitmap cache (main thread, as the app calls it). */
    public void clearMemory() {
        fetcher.clearMemory();
    }

    /** Deletes the downloaded image files (off the main thread, as the app calls it). */
    public void clearDiskCache() {
        fetcher.clearDiskCache();
    }
}
