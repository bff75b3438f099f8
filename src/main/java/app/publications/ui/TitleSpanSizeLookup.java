/*
 * Span lookup for the search suggestions grid that gives title rows two spans and every other row
 * one.
 */
package app.publications.ui;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.publications.view.SearchSuggestionsView;

import app.localstore.SearchSuggestionsAdapter;

public final class TitleSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final SearchSuggestionsView view;

    public TitleSpanSizeLookup(SearchSuggestionsView searchSuggestionsView) {
        this.view = searchSuggestionsView;
    }

    @Override
    public final int getSpanSize(int i11) {
        RecyclerView.Adapter adapter = this.view.getItemsRecycler().getAdapter();
        // The adapter is fetched on each call. With no adapter set, every position gets 1, and
        // only the Title view type gets 2.
        return adapter != null && adapter.getItemViewType(i11) == SearchSuggestionsAdapter.SuggestionViewType.Title.ordinal() ? 2 : 1;
    }
}
