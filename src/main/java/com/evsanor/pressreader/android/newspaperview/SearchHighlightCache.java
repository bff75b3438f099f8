package com.evsanor.pressreader.android.newspaperview;

import android.graphics.RectF;

import androidx.collection.LruCache;

import java.util.List;

import app.article.Page;
import io.reactivex.internal.observers.CallbackCompletableObserver;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.subjects.PublishSubject;

/**
 * A page overlay's search highlights: the matches of the current text on its page, the matches
 * of earlier texts by key (page index and text), the running search, and the updates the render
 * view redraws on.
 */
public final class SearchHighlightCache {
    /** The words of the pages and the rectangles found per key, as the search fills them. */
    public final HighlightCache highlights = new HighlightCache();
    public final LruCache<String, List<RectF>> cache = new LruCache<>(20);
    public final PublishSubject<List<RectF>> updates = PublishSubject.create();
    public CallbackCompletableObserver searchTask;
    public LambdaObserver updatesObserver;
    public Page page;
    public volatile List<RectF> matches;

    /** Drops the matches and the update subscription of the previous page. */
    public void reset() {
        if (updatesObserver != null) {
            updatesObserver.dispose();
            updatesObserver = null;
        }
        matches = null;
        synchronized (cache) {
            cache.evictAll();
        }
    }
}
