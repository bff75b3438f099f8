package app.radio2

import app.issue.model.ArticleInfo

/**
 * Asked before an article is played: answers whether it may play now.
 */
interface ActionCallbackCompat {
    fun playArticle(article: ArticleInfo): Boolean
}
