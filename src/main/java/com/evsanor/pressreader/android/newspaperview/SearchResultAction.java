package com.evsanor.pressreader.android.newspaperview;

import io.reactivex.functions.Action;

/** Kind 0: a page search ended; its matches go out as the cache's update. */
public final class SearchResultAction implements Action {
    public final int kind;
    public final SearchHighlightCache cache;

    public SearchResultAction(int kind, SearchHighlightCache cache) {
        this.kind = kind;
        this.cache = cache;
    }

    @Override
    public void run() {
        if (cache.matches != null) {
            cache.updates.onNext(cache.matches);
        }
    }
}
