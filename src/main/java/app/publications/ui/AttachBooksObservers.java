/*
 * Cleanup callback that unregisters a search books view from its view model. The view itself stops
 * observing the books data, and its subtitle observer stops observing the subtitle data.
 */
package app.publications.ui;

import com.evsanor.pressreader.android.publications.view.SearchResultsBooksView;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

import publications.hub.SearchViewModel;

public final class AttachBooksObservers implements Function0 {
    public final SearchResultsBooksView view;
    public final SearchViewModel model;

    public AttachBooksObservers(SearchResultsBooksView searchResultsBooksView, SearchViewModel searchViewModel) {
        this.view = searchResultsBooksView;
        this.model = searchViewModel;
    }

    @Override
    public final Object invoke() {
        int i = SearchResultsBooksView.ZERO_VALUE;
        SearchResultsBooksView searchResultsBooksView = this.view;
        // getClass forces a NullPointerException here if the view is null, before any removal is
        // attempted.
        searchResultsBooksView.getClass();
        // Unlike the articles and interests cleanups, the model is held directly, not through a
        // reference, and neither it nor its data holders are null-checked.
        SearchViewModel searchViewModel = this.model;
        searchViewModel.getBooksLiveData().removeObserver(searchResultsBooksView);
        BooksStatusObserver booksStatusObserver = searchResultsBooksView.getSubtitleObserver();
        searchViewModel.getSubtitleLiveData().removeObserver(booksStatusObserver);
        return Unit.INSTANCE;
    }
}
