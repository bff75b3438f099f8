/*
 * Observer that shows each non-null home feed section on a search articles view and then clears
 * the section data back to null. Each section is therefore handled once rather than shown again to
 * later observers.
 */
package app.publications.ui;

import androidx.lifecycle.Observer;

import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView;
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;

import publications.hub.SearchViewModel;

public final class SectionObserver implements Observer {
    public final SearchResultsArticlesView view;

    public SectionObserver(SearchResultsArticlesView searchResultsArticlesView) {
        this.view = searchResultsArticlesView;
    }

    @Override
    public final void onChanged(Object obj) {
        // A value that is not a HomeFeedSection throws ClassCastException.
        HomeFeedSection homeFeedSection = (HomeFeedSection) obj;
        int i = SearchResultsArticlesView.ZERO_VALUE;
        // Besides the null check, this matters because setValue(null) below calls active observers
        // again at once; that null call is ignored here.
        if (homeFeedSection != null) {
            SearchResultsArticlesView searchResultsArticlesView = this.view;
            searchResultsArticlesView.showSection(homeFeedSection);
            SearchViewModel searchViewModel = searchResultsArticlesView.viewModelRef.get();
            // After showing, homeFeedSectionLiveData is reset to null. This is skipped when
            // the model reference or that field is gone.
            if (!(searchViewModel == null || searchViewModel.homeFeedSectionLiveData == null)) {
                searchViewModel.homeFeedSectionLiveData.setValue(null);
            }
        }
    }
}
