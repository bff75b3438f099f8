package app.callbacks2

import app.article.Article
import app.feed.item.ArticleItem
import app.feed4.ProfileFeed
import app.ui2.NetworkUtils
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

/**
 * Compiler-made rx function of the feeds, [kind] naming the call site (Java callers use it raw).
 * Kind 4: a profile feed's missing articles have been fetched (ProfileFeed.fetchMissingArticles,
 * [items] the feed's original list): online, each article of that list without a preview gets its
 * best-fitting one picked on the computation scheduler, as the home feed does
 * (LoadArticleImages), and the fetched result is passed on; offline it is passed on at once.
 */
class ItemDispatcher<T, R>(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val items: Any?
) : io.reactivex.functions.Function<T, R> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(result: T): R = when (kind) {
        4 -> {
            val feed = target as ProfileFeed
            if (!NetworkUtils.isConnected()) {
                Observable.just(result as Any)
            } else {
                Observable.fromCallable {
                    for (item in items as List<*>) {
                        val article: Article = (item as? ArticleItem)?.article ?: continue
                        if (article.hotspotRef == null) {
                            feed.prefs.pickBestFit(article)?.let { article.hotspotRef = it }
                        }
                    }
                    result as Any
                }.subscribeOn(Schedulers.computation())
            }
        }
        else -> throw IllegalArgumentException("kind $kind")
    } as R
}
