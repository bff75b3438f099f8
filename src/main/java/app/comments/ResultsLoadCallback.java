/*
 * Applies one loaded batch of feed items to a HomeFeedAdapter, optionally clearing its content
 * first. It then either asks the adapter to load again, or appends the batch, announces the
 * inserted range on pageRangeSubject, adds the footer and fires onLoadedCallback once.
 */
package app.comments;

import android.util.Pair;

import java.util.LinkedList;
import java.util.List;

import app.search2.FeedSource;
import app.text.util.DeviceInfo;

public final class ResultsLoadCallback implements io.reactivex.functions.Consumer {
    public final HomeFeedAdapter adapter;
    public final boolean clearFirst;

    public ResultsLoadCallback(HomeFeedAdapter adapter, boolean clearFirst) {
        this.adapter = adapter;
        this.clearFirst = clearFirst;
    }

    @Override
    public final void accept(Object result) {
        boolean reloadWhenEmpty;
        List articles = (List) result;
        HomeFeedAdapter adapter = this.adapter;
        boolean clear = this.clearFirst;
        if (clear) {
            adapter.items.clear();
            adapter.carryOverItems.clear();
            adapter.notifyDataSetChanged();
        }
        if (DeviceInfo.isTablet()) {
            if (adapter.flowMode != FeedSource.Search) {
                reloadWhenEmpty = true;
            } else {
                reloadWhenEmpty = false;
            }
        } else {
            reloadWhenEmpty = false;
        }
        // An empty batch triggers another load only on tablets outside Search mode with a
        // non-paged source; returning here leaves the loading flag and loading item as they are.
        if (reloadWhenEmpty && articles.size() == 0 && !adapter.source.isPaged()) {
            adapter.loadData(true, clear);
            return;
        }
        adapter.removeLoadingItemIfVisible();
        adapter.loading = false;
        LinkedList linkedList = adapter.items;
        adapter.items.addAll(articles);
        // The start index is taken after addAll: with 10 items present and 5 new, size is 15, so
        // the range is (10, 5).
        adapter.notifyItemRangeInserted(Math.max(0, linkedList.size() - articles.size()), articles.size());
        adapter.pageRangeSubject.onNext(new Pair(Math.max(0, linkedList.size() - articles.size()), articles.size()));
        adapter.addFooterItem();
        adapter.loading = false;
        Runnable onLoadedCallback = adapter.onLoadedCallback;
        if (onLoadedCallback != null) {
            // Nulled before running so each registered callback fires only once.
            adapter.onLoadedCallback = null;
            onLoadedCallback.run();
        }
    }
}
