/*
 * Search-results variant of HomeFeedAdapter that passes every constructor argument to the base
 * class and overrides refresh with an empty body.
 */
package app.comments;

import app.actions.ArticleActionListener;
import app.article.ui.PickerSizing;
import app.feed4.FeedProvider;
import app.search2.FeedSource;
import app.theme.ArticleTheme;

public class SearchResultsAdapter extends HomeFeedAdapter {
    public SearchResultsAdapter(FeedProvider feedProvider, ArticleActionListener articleActionListener, ArticleTheme theme, PickerSizing overrideSizing, FeedSource flowMode, Runnable loadCompleteListener) {
        super(feedProvider, articleActionListener, theme, overrideSizing, flowMode, loadCompleteListener);
    }

    /**
     * Empty override: calling refresh on this adapter does nothing.
     */
    public void refresh() {
    }
}
