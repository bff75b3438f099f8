/*
 * Base for search filters that return results through Rx instead of Filter's own callbacks.
 * Subclasses return an Observable of SearchState from loadSuggestions and take a result holder in
 * applyResults. Calling performFiltering throws, and publishResults does nothing.
 */
package app.search;

import android.widget.Filter;

import io.reactivex.SingleSource;

public abstract class SearchFilterBase<T extends SearchItemHolder> extends Filter {
    @Override
    public final FilterResults performFiltering(final CharSequence argument) {
        throw new RuntimeException("Not implemented");
    }

    public abstract io.reactivex.Observable<SearchAdapter.SearchState> loadSuggestions(final String argument);

    @Override
    public final void publishResults(final CharSequence charSequence, final FilterResults filterResults) {
    }

    public abstract void applyResults(final T argument);
}
