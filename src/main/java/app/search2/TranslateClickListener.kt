package app.search2

import android.content.Context
import app.article.Article

/**
 * The translate item of the article options popup: closes the popup and asks its action sheet to
 * offer the article's translation, anchored where the popup was.
 */
class TranslateClickListener(val popup: ArticleOptionsPopup, val article: Article?, val context: Context) : () -> Any? {
    override fun invoke(): Any? {
        popup.dismiss()
        popup.actionSheet?.onArticleTapped(article, popup.anchorView)
        return Unit
    }
}
