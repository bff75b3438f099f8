package com.evsanor.pressreader.android.publications.view;

/**
 * Holds the suggestions view given at construction; the reference cannot be reassigned.
 */
public final class SearchSuggestionsHolder {
    public final SearchSuggestionsView view;

    public SearchSuggestionsHolder(SearchSuggestionsView view) {
        this.view = view;
    }

    /** A tapped history, trending or story suggestion is searched for at once (committed). */
    public final void onTapSuggestion(catalog3.SearchItem.NamedItem item) {
        SearchSuggestionsView.SuggestionClickListener listener = view.getClickedListener();
        if (listener != null) {
            listener.onSuggestionSelected(item.getName(), true);
        }
    }

    /** The history row's clear button: the view's listener deletes the search history. */
    public final void onTapClearHistory(Object adapter) {
        SearchSuggestionsView.SuggestionClickListener listener = view.getClickedListener();
        if (listener != null) {
            listener.onDismiss();
        }
    }
}
