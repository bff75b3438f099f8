package app.search;

import android.view.View;

import app.catalog.filter.FilterAdapter;
import app.catalog.filter.FilterItem;
import kotlin.jvm.functions.Function2;

/**
 * Row click listener. Kind 0: a search history row puts its text into the search field and submits it.
 * Kind 1: a filter button hands its filter item and view to the filter adapter's click callback.
 */
public final class TitleSortAction implements View.OnClickListener {
    private final int kind;
    private final Object owner;
    private final Object item;

    public TitleSortAction(int kind, Object owner, Object item) {
        this.kind = kind;
        this.owner = owner;
        this.item = item;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onClick(View view) {
        if (kind == 0) {
            ((HistoryItem) owner).owner.searchView.setQuery(((SearchHistoryItem) item).text, true);
        } else {
            Object callback = ((FilterAdapter) owner).recycler;
            if (callback != null) {
                ((Function2<FilterItem, View, Object>) callback).invoke((FilterItem) item, view);
            }
        }
    }
}
