/*
 * Cleanup callback that unregisters two observers from the search view model behind a search
 * interests view. The interests observer comes off the title data, and the result observer comes
 * off the suggestions data.
 */
package app.publications.ui;

import com.evsanor.pressreader.android.publications.view.SearchResultsInterestsView;

import app.search2.InterestsResultObserver;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

import publications.hub.SearchViewModel;

public final class DetachInterestsObservers implements Function0 {
    public final SearchResultsInterestsView view;
    public final SearchResultsInterestsObserver interestsObserver;
    public final InterestsResultObserver observer;

    public DetachInterestsObservers(SearchResultsInterestsView searchResultsInterestsView, SearchResultsInterestsObserver searchResultsInterestsObserver, InterestsResultObserver interestsResultObserver) {
        this.view = searchResultsInterestsView;
        this.interestsObserver = searchResultsInterestsObserver;
        this.observer = interestsResultObserver;
    }

    @Override
    public final Object invoke() {
        SearchResultsInterestsView searchResultsInterestsView = this.view;
        // The model is read from the reference separately for each removal. Each removal is
        // skipped on its own when the model or that data holder is null, so one missing holder
        // does not stop the other removal.
        SearchViewModel searchViewModel = searchResultsInterestsView.stateRef.get();
        if (!(searchViewModel == null || searchViewModel.titleLiveData == null)) {
            searchViewModel.titleLiveData.removeObserver(this.interestsObserver);
        }
        SearchViewModel searchViewModel2 = searchResultsInterestsView.stateRef.get();
        if (!(searchViewModel2 == null || searchViewModel2.suggestionsLiveData == null)) {
            searchViewModel2.suggestionsLiveData.removeObserver(this.observer);
        }
        // Unit is returned to satisfy Function0; nothing else is produced.
        return Unit.INSTANCE;
    }
}
