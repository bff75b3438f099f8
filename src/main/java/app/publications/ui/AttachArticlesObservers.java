/*
 * Teardown callback for a search articles view. It disposes all newspaper openers and the view's
 * article popup presenter, if there is one. It then removes the section observer from the home
 * feed section data, and the status observer from the mediator that matches the view's mode. Each
 * removal reads the view model through a reference and is skipped when the model or its data
 * holder is missing.
 */
package app.publications.ui;

import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView;
import com.evsanor.pressreader.android.reading.nativeflow.ArticlePopupPresenter;

import app.reader2.NewspaperOpener;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

import publications.hub.SearchViewModel;

public final class AttachArticlesObservers implements Function0 {
    public final SearchResultsArticlesView view;
    public final SectionObserver sectionObserver;
    public final ArticlesStatusObserver modeObserver;

    public AttachArticlesObservers(SearchResultsArticlesView searchResultsArticlesView, SectionObserver sectionObserver2, ArticlesStatusObserver articlesStatusObserver) {
        this.view = searchResultsArticlesView;
        this.sectionObserver = sectionObserver2;
        this.modeObserver = articlesStatusObserver;
    }

    @Override
    public final Object invoke() {
        int i = SearchResultsArticlesView.ZERO_VALUE;
        // Runs first and does not depend on the view model being available.
        NewspaperOpener.disposeAll();
        SearchResultsArticlesView searchResultsArticlesView = this.view;
        ArticlePopupPresenter articlePopupPresenter = searchResultsArticlesView.getFlowHelper();
        if (articlePopupPresenter != null) {
            articlePopupPresenter.dispose();
        }
        SectionObserver sectionObserver2 = this.sectionObserver;
        // The reference is read anew for each removal, so each step checks for itself whether the
        // model is still there.
        SearchViewModel searchViewModel = searchResultsArticlesView.viewModelRef.get();
        if (!(searchViewModel == null || searchViewModel.homeFeedSectionLiveData == null)) {
            searchViewModel.homeFeedSectionLiveData.removeObserver(sectionObserver2);
        }
        // showingAllResults picks the mediator: the loading-state one when all results are shown,
        // otherwise the error-state one. Only that one is cleaned, so the flag must still hold the
        // value it had when the observer was added.
        if (searchResultsArticlesView.showingAllResults) {
            ArticlesStatusObserver articlesStatusObserver = this.modeObserver;
            SearchViewModel searchViewModel2 = searchResultsArticlesView.viewModelRef.get();
            if (!(searchViewModel2 == null || searchViewModel2.getLoadingStateMediator() == null)) {
                searchViewModel2.getLoadingStateMediator().removeObserver(articlesStatusObserver);
            }
        } else {
            ArticlesStatusObserver articlesStatusObserver2 = this.modeObserver;
            SearchViewModel searchViewModel3 = searchResultsArticlesView.viewModelRef.get();
            if (!(searchViewModel3 == null || searchViewModel3.getErrorStateMediator() == null)) {
                searchViewModel3.getErrorStateMediator().removeObserver(articlesStatusObserver2);
            }
        }
        // Unit is returned to satisfy Function0.
        return Unit.INSTANCE;
    }
}
