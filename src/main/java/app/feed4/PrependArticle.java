/*
 * Adds the provider's own article at the top of a similar-articles list, changing the given list
 * in place; works as a Consumer or, through apply, as a map step.
 */
package app.feed4;

import app.article.Article;
import app.feed.item.ArticleItem;
import app.feed.item.DisplayItem;

import java.util.List;

public final class PrependArticle implements io.reactivex.functions.Consumer, io.reactivex.functions.Function {
    public final SimilarArticlesFeed provider;
    public final boolean prepend;

    public PrependArticle(SimilarArticlesFeed provider, boolean prepend) {
        this.provider = provider;
        this.prepend = prepend;
    }

    @Override
    public final void accept(Object value) {
        List<DisplayItem> items = (List) value;
        if (prepend) {
            // The clone shows as a plain article: no captions, no media items, priority 0.
            Article article = provider.article.clone();
            if (article.captions != null) {
                article.captions.clear();
            }
            if (article.mediaItems != null) {
                article.mediaItems.clear();
            }
            article.priority = 0;

            ArticleItem similarArticle = new ArticleItem(article);
            // Spans two columns and carries priority 101, unlike the similar items that follow it.
            similarArticle.spanSize = 2;
            similarArticle.priority = 101;
            // Inserted at index 0, so the list passed in must be mutable.
            items.add(0, similarArticle);
        }
    }

    /** As a map step: the same list, with the article copy put first when prepend is set. */
    @Override
    public final Object apply(Object value) {
        accept(value);
        return value;
    }
}
