/*
 * Menu item listener that removes an article from saved items. It dismisses the owning popup,
 * removes the article under a screen id, and then tells the popup's callbacks which article was
 * removed and from which origin.
 */
package app.search2;

import android.content.Context;

import app.article.Article;
import app.menu.FontSizeItem;
import app.saved.SavedItemsManager;

public final class ArticleRemoveListener implements FontSizeItem.Listener {
    public final ArticleOptionsPopup owner;
    public final Article article;
    public final Context context;

    public ArticleRemoveListener(ArticleOptionsPopup owner, Article article, Context context) {
        this.owner = owner;
        this.article = article;
        this.context = context;
    }

    @Override
    public final void onSelected(int position) {
        ArticleOptionsPopup owner = this.owner;
        owner.dismiss();
        SavedItemsManager saveItem = owner.saveItem;
        // The screen id is the context's hash code written as decimal text.
        String screenId = Integer.toString(context.hashCode());
        Article article = this.article;
        saveItem.remove(article, screenId);
        owner.callbacks.onArticleRemoved(article, owner.origin);
    }
}
