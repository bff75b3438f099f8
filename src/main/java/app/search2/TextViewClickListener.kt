package app.search2

import android.content.Context
import app.article.Article

/**
 * The text view item of the article options popup: closes the popup and asks its action sheet
 * to open the article as text, anchored where the popup was.
 */
class TextViewClickListener(val popup: ArticleOptionsPopup, val article: Article, val context: Context) : () -> Any? {
    override fun invoke(): Any? {
        popup.dismiss()
        popup.actionSheet?.onTextViewRequested(article, popup.anchorView)
        return Unit
    }
}
