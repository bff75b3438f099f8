/*
 * Builds its owner's article list from the provider's current items, adding captions unless the
 * provider is a CollectionFeed; ArticleSource runs it when its load is subscribed.
 */
package app.articles2

import app.issue.model.ArticleInfo
import app.feed4.CollectionFeed
import java.util.concurrent.Callable

class LoadArticlesCall(val owner: ArticleSource) : Callable<List<ArticleInfo>> {
    override fun call(): List<ArticleInfo> {
        val source = owner
        return source.buildArticles(
            source.provider.items,
            source.provider !is CollectionFeed
        )
    }
}
