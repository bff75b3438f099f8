/*
 * List item task that dismisses its parent popup and reports a save selection to the user session
 * when the article is not ready. It then asks the popup to show articles for the item, indexes and
 * filter state.
 */
package app.search2;

import android.content.Context;

import java.util.HashSet;

import app.article.Article;
import app.articles.FilterState;
import app.menu.ListItemTask;

public final class RecentArticleTask extends ListItemTask {
    public final ArticleOptionsPopup parent;
    public final Article article;
    public final Context context;

    public RecentArticleTask(ArticleOptionsPopup parent, Article item, FilterState filterState, ArticleIndexSet indexes,
            Article article, Context context) {
        super(item, filterState, indexes);
        this.parent = parent;
        this.article = article;
        this.context = context;
    }

    @Override
    public final void execute() {
        ArticleOptionsPopup parent = this.parent;
        parent.dismiss();
        Article article = this.article;
        // Ready articles skip the save report; the screen id is the context's hash code as text.
        if (!article.isReady()) {
            parent.getUserSession().onContextMenuSaveSelected(article, Integer.toString(context.hashCode()));
        }
        HashSet indexes = this.indexes;
        // The same TRUE flag is passed on every run.
        parent.showArticles(item, indexes, filterState, Boolean.TRUE);
    }
}
