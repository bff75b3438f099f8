package app.article2

import android.view.View
import androidx.lifecycle.ViewModel
import app.actions.ArticleActionListener
import app.article.Article
import app.article.ui.PickerSizing
import app.comments.HomeFeedAdapter
import app.articles.Comment
import app.articles.FilterState
import app.device.AppConfig
import app.theme.ArticleTheme
import catalog3.Category
import com.evsanor.pressreader.android.flow.base.FlowCallbacks
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.reading.nativeflow.ArticlePopupPresenter
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection

/**
 * State a flow router shares with the flow fragments it pushes: the host's callbacks, the popup
 * presenter, the router's action listener, the article in view, and the theme and sizing that the
 * feed adapters are built with.
 */
class ArticlePreviewViewModel(
    val sizing: PickerSizing,
    val appConfiguration: AppConfig
) : ViewModel() {

    var preferences: FlowCallbacks? = null
    var nativeFlow: ArticlePopupPresenter? = null
    var routerListener: ArticleActionListener? = null
    var theme: ArticleTheme? = null

    /** The adapter of the home feed shown in this flow, whose feed an opened article joins. */
    var homeFeedSource: HomeFeedAdapter? = null

    /**
     * The article the flow shows first on screen; the router selects it when none is given.
     */
    var pendingArticle: Article? = null

    /**
     * What the flow fragments report to: the article in view is kept here, everything else goes
     * to the router's listener.
     */
    val internalListener: ArticleActionListener = object : ArticleActionListener {
        override fun setCurrentArticle(article: Article?) {
            pendingArticle = article
        }

        override fun navigateBack() {
            routerListener?.navigateBack()
        }

        override fun onSectionSelected(section: HomeFeedSection) {
            routerListener?.onSectionSelected(section)
        }

        override fun onMenuShown(state: FilterState?, anchor: View) {
            routerListener?.onMenuShown(state, anchor)
        }

        override fun onNewspaperChanged(newspaperInfo: NewspaperInfo) {
            routerListener?.onNewspaperChanged(newspaperInfo)
        }

        override fun onArticleDetailsRequested(article: Article) {
            routerListener?.onArticleDetailsRequested(article)
        }

        override fun onRefresh() {
            routerListener?.onRefresh()
        }

        override fun onArticleOpened(article: Article) {
            routerListener?.onArticleOpened(article)
        }

        override fun onCancel() {
            routerListener?.onCancel()
        }

        override fun onItemChanged(item: Category?) {
            routerListener?.onItemChanged(item)
        }

        override fun onArticleViewChanged(mArticle: Article, view: View?, isArticleView: Boolean) {
            routerListener?.onArticleViewChanged(mArticle, view, isArticleView)
        }

        override fun onArticleMenuRequested(article: Article) {
            routerListener?.onArticleMenuRequested(article)
        }

        override fun onRadioRequested(article: Article, comment: Comment?) {
            routerListener?.onRadioRequested(article, comment)
        }

        override fun onArticleShareRequested(article: Article) {
            routerListener?.onArticleShareRequested(article)
        }

        override fun onArticleTextSelected(article: Article, selection: String?) {
            routerListener?.onArticleTextSelected(article, selection)
        }

        override fun onLoadingChanged(isLoading: Boolean) {
            routerListener?.onLoadingChanged(isLoading)
        }
    }
}
