/*
 * Rewrites one feed entry: an ArticleItem whose article's display title equals the held article's
 * title becomes a new ArticleItem wrapping the held article.
 */
package app.feed4;

import app.article.Article;
import app.feed.item.ArticleItem;
import app.feed.item.DisplayItem;

import java.util.function.UnaryOperator;

public final class ArticleItemMapper implements UnaryOperator {
    public final Article article;

    public ArticleItemMapper(Article article) {
        this.article = article;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        DisplayItem displayItem = (DisplayItem) obj;
        // Items that are not ArticleItem, or whose titles differ, come back as the same object;
        // the match is an exact, case-sensitive String.equals.
        return ((displayItem instanceof ArticleItem) && ((ArticleItem) displayItem).article.getDisplayTitle().equals(this.article.title)) ? new ArticleItem(this.article) : displayItem;
    }
}
