package com.evsanor.pressreader.android.publications.view;

/**
 * Holds the suggestions view given at construction; the reference cannot be reassigned.
 */
public final class SearchSuggestionsHolder {
    public final SearchSuggestionsView view;

    public SearchSuggestionsHolder(SearchSuggestionsView view) {
        this.view = view;
    }
}
