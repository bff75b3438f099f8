package app.copy

import app.article.Article
import app.search2.ArticleOptionsPopup
import com.evsanor.pressreader.android.reading.nativeflow.dialog.ArticleCopyDialog

/**
 * The copy item of the article options popup: closes the popup and opens the article's copy
 * dialog on the popup's themed context (as SearchResultActionHandler.onSelected does).
 */
class CopyClickListener(val popup: ArticleOptionsPopup, val article: Article) : () -> Any? {
    override fun invoke(): Any? {
        popup.dismiss()
        ArticleCopyDialog(popup.targetActivity, article).show()
        return Unit
    }
}
