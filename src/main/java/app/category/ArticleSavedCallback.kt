package app.category

import app.article.Article
import app.bus.EventBus
import app.events.ArticleEvent

/**
 * Compiler-made lambda holder: kind selects the body.
 * 3: the article's read-later state was toggled locally (addToReadLater's callback): the change is
 * posted as an ArticleEvent so the views showing the article redraw it, as the article details do.
 */
class ArticleSavedCallback(@JvmField val kind: Int, @JvmField val target: Any?) : () -> Unit {

    override fun invoke() {
        when (kind) {
            3 -> EventBus.instance.post(ArticleEvent(target as Article))
        }
    }
}
