package app.copy

import app.article.Article
import app.search.SearchResultActionHandler
import app.search2.ArticleOptionsPopup

/**
 * The copy item of the article options popup: closes the popup and opens the article's copy
 * dialog (SearchResultActionHandler.onSelected does both for a popup and its article).
 */
class CopyClickListener(val popup: ArticleOptionsPopup, val article: Article) : () -> Any? {
    override fun invoke(): Any? {
        SearchResultActionHandler(popup, article).onSelected(0)
        return Unit
    }
}
