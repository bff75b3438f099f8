package app.listen

import android.content.Context
import app.article.Article
import app.search2.ArticleOptionsPopup

/**
 * The listen item of the article options popup: closes the popup and hands the article to its
 * action sheet for playback.
 */
class ListenClickListener(val popup: ArticleOptionsPopup, val article: Article?, val context: Context) : () -> Any? {
    override fun invoke(): Any? {
        popup.dismiss()
        popup.actionSheet?.onArticleSelected(article)
        return Unit
    }
}
