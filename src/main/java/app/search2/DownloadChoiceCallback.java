/*
 * Reacts to a size selection by closing the popup, reporting to the user session that a context
 * menu opened for the article, and selecting the article in the popup's action sheet. The chosen
 * size is not used.
 */
package app.search2;

import android.content.Context;

import app.article.Article;
import app.menu.FontSizeItem;

public final class DownloadChoiceCallback implements FontSizeItem.SizeCallback {
    public final Article article;
    public final ArticleOptionsPopup popup;
    public final Context context;

    public DownloadChoiceCallback(ArticleOptionsPopup articleOptionsPopup, Article article, Context context) {
        this.popup = articleOptionsPopup;
        this.article = article;
        this.context = context;
    }

    @Override // app.menu.FontSizeItem.SizeCallback
    public final void onSizeSelected(int i) {
        ArticleOptionsPopup articleOptionsPopup = this.popup;
        articleOptionsPopup.dismiss();
        // The context's hashCode, as a decimal string, is passed as the second argument.
        articleOptionsPopup.getUserSession().onContextMenuOpened(this.article, Integer.toString(this.context.hashCode()));
        articleOptionsPopup.actionSheet.onArticleSelected(this.article);
    }
}
