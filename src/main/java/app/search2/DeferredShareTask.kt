package app.search2

import android.content.Context
import app.article.Article
import app.articles.FilterState

/**
 * The share item of the article options popup: closes the popup and shares the article, or the
 * page set with the selected pages ([ArticleOptionsPopup.shareArticle] reads the task's fields and
 * queues the task again while the service has no access).
 */
class DeferredShareTask(
    val popup: ArticleOptionsPopup,
    val item: Article?,
    val pageSet: FilterState?,
    val pageIds: ArticleIndexSetAlt,
    val article: Article?,
    val context: Context
) : () -> Any? {
    override fun invoke(): Any? {
        popup.dismiss()
        popup.shareArticle(this)
        return Unit
    }
}
