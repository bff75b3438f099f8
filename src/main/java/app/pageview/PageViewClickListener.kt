package app.pageview

import app.article.Article
import app.search2.ArticleOptionsPopup

/**
 * The page view item of the article options popup: closes the popup and asks its action sheet
 * to open the pages at the article.
 */
class PageViewClickListener(val popup: ArticleOptionsPopup, val article: Article) : () -> Any? {
    override fun invoke(): Any? {
        popup.dismiss()
        popup.actionSheet?.onOpenRequested()
        return Unit
    }
}
