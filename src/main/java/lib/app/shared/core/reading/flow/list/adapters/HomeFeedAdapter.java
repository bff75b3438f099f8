package lib.app.shared.core.reading.flow.list.adapters;

import app.theme.ArticleTheme;
import lib.app.shared.core.reading.articles.ArticleController.ArticleMode;
import lib.app.shared.core.reading.flow.data.FlowDataProvider;
import lib.app.shared.core.reading.flow.list.FlowPresenter;
import lib.app.shared.core.reading.flow.views.FlowListener;

/**
 * The home feed's rows: a flow list over the home feed provider; loadMoreCallback (may be null)
 * runs when the last row is shown.
 */
public class HomeFeedAdapter extends FlowAdapter {
    public HomeFeedAdapter(FlowDataProvider dataProvider, FlowListener listener, ArticleTheme documentController, FlowPresenter presenter,
                           ArticleMode mode, Boolean isFirstRun, Runnable loadMoreCallback) {
        super(dataProvider, listener, documentController, presenter, mode, isFirstRun, loadMoreCallback);
    }
}
