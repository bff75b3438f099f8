package handlers

import app.article.Article
import app.events.ArticleEvent
import io.reactivex.functions.Predicate

/**
 * Lets through the article events of one article: [target] is the [Article] a view shows (kind 11, the article's
 * tools row), matched by article id.
 */
class ArticleEventFilter(@JvmField val kind: Int, @JvmField val target: Any?) : Predicate<ArticleEvent> {
    override fun test(event: ArticleEvent): Boolean = event.article.id == (target as Article).id
}
