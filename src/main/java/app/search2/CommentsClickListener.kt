package app.search2

import app.article.Article

/**
 * The comments item of the article options popup: closes the popup and asks its action sheet to
 * open the article's comments.
 */
class CommentsClickListener(val popup: ArticleOptionsPopup, val article: Article) : () -> Any? {
    override fun invoke(): Any? {
        popup.dismiss()
        popup.actionSheet?.onCommentsRequested(article)
        return Unit
    }
}
