/*
 * Defines the view states of an article screen: idle, an initial or loaded article list, and a
 * move between pager positions.
 */
package app.article5

import app.article.Article
import app.base.viewmodel.ViewState

sealed interface ArticleEvent : ViewState {
    object ArticleIdle : ArticleEvent
    data class ArticleInit(val articles: List<Article>) : ArticleEvent
    data class ArticleLoaded(val articles: ArrayList<Article>) : ArticleEvent
    data class ArticlePositionUpdate(val oldPosition: Int, val newPosition: Int) : ArticleEvent
}
