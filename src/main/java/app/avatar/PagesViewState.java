package app.avatar;

import app.compose.StateHolder;
import app.ui2.ImageUrlBuilder;

import com.evsanor.pressreader.android.view.PagesView;

/**
 * Holds a pages view with its own ImageUrlBuilder, created fresh per instance.
 */
public final class PagesViewState extends StateHolder {

    public final PagesView pagesView;

    public final ImageUrlBuilder pageModel;

    public PagesViewState(PagesView pagesView) {
        this.pagesView = pagesView;
        this.pageModel = new ImageUrlBuilder();
    }
}
