/*
 * Callbacks for article reading and feed screens: section choice, menus, refresh, opening,
 * sharing, text selection, navigation and loading state. Each method has an empty default body, so
 * an implementer overrides only the events it handles and the rest do nothing.
 */
package app.actions

import android.view.View
import app.article.Article
import app.articles.Comment
import app.articles.FilterState
import catalog3.Category
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection

interface ArticleActionListener {
    fun onSectionSelected(section: HomeFeedSection) {}
    fun onMenuShown(state: FilterState?, anchor: View) {}
    fun onNewspaperChanged(newspaperInfo: NewspaperInfo) {}
    fun onRefresh() {}
    fun onArticleOpened(article: Article) {}
    fun onCancel() {}
    fun onItemChanged(item: Category?) {}
    fun onArticleViewChanged(mArticle: Article, view: View?, isArticleView: Boolean) {}
    fun onArticleMenuRequested(article: Article) {}
    fun onRadioRequested(article: Article, comment: Comment?) {}
    fun onArticleShareRequested(article: Article) {}
    fun onArticleTextSelected(article: Article, selection: String?) {}
    /**
     * Accepts null, so a caller can clear the current article as well as set it.
     */
    fun setCurrentArticle(article: Article?) {}
    fun navigateBack() {}
    fun onArticleDetailsRequested(article: Article) {}
    /** The card's similar-articles badge was tapped. */
    fun onStatusSimilar(article: Article) {}
    /** The card's comments badge was tapped. */
    fun onStatusComments(article: Article) {}

    fun onLoadingChanged(isLoading: Boolean){}

}
