package app.avatar;

import app.ui2.ImageUrlBuilder;

import com.evsanor.pressreader.android.view.PagesView;

/**
 * Holds a pages view with its own ImageUrlBuilder, created fresh per instance.
 */
public final class PagesViewState {

    public final PagesView pagesView;

    public final ImageUrlBuilder pageModel;

    public PagesViewState(PagesView pagesView) {
        this.pagesView = pagesView;
        this.pageModel = new ImageUrlBuilder();
    }

    /** The pages view this state belongs to. */
    public final PagesView getView() {
        return pagesView;
    }

    /** The view's loads (the issue-info request), disposed with the view's. */
    public final io.reactivex.disposables.CompositeDisposable getDisposables() {
        return pagesView.disposables;
    }
}
