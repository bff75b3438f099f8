/*
 * List item task that saves an article. It dismisses the parent popup and registers itself as a
 * pending task with that popup. It then saves the article under the context's hash code as the
 * screen id.
 */
package app.search2;

import android.content.Context;

import app.article.Article;
import app.articles.FilterState;
import app.menu.ListItemTask;
import app.saved.SavedItemsManager;

public final class DeferredSaveTask extends ListItemTask {
    public final ArticleOptionsPopup parent;
    public final Article article;
    public final Context context;

    public DeferredSaveTask(ArticleOptionsPopup parent, Article item, FilterState filterState, ArticleIndexSetAlt indexes,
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
        // Registered before the save call, so the popup already holds this task when saving
        // starts.
        parent.addPendingTask(this);
        SavedItemsManager saveItem = parent.saveItem;
        String screenId = Integer.toString(context.hashCode());
        saveItem.save(article, screenId);
    }
}
