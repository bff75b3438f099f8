/*
 * Connects the article details controller to the hosting ArticleFragment2. Navigation callbacks go
 * to the fragment's navigationController2 with the parent router, and reader requests go to
 * openArticleInReader with a matching RadioAction. Translation changes update the details view
 * cached on the fragment and swap the translated article into the feed. The fragment's
 * articleDetailsView and hasPendingArticleRequest are read and written here, so these callbacks
 * share that state with the fragment.
 */
package app.article5

import app.article.Article
import app.feed4.FeedProvider
import app.navigation2.Navigator2
import app.radio2.RadioAction
import app.ui2.Resource
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsController
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection

/**
 * The wrapping lambdas call each thunk only when the controller invokes them. A null result passes
 * through as null, but an object of another type makes the cast throw ClassCastException.
 */
class ArticleDetailsCallbacks(
    val fragment2: ArticleFragment2,
    actionThunk: () -> Any?,
    viewThunk: () -> Any?,
    feedProvider: FeedProvider?,
    navigationAction: () -> Any?,
) : ArticleDetailsController(
    fragment2,
    { actionThunk() as ArticleDetailsView? },
    { viewThunk() as com.evsanor.pressreader.android.reading.nativeflow.views.ArticleToolsBlock? },
    feedProvider,
    { navigationAction.invoke() as com.evsanor.pressreader.android.reading.nativeflow.views.AnimatedPagePreview? }
) {

    override fun onArticleDetailsRequested(article: Article) {
        fragment2.navigationController2.openArticleDetails(
            fragment2.findParentRouter(),
            article,
            null
        )
    }

    override fun onHomeFeedSectionClicked(section: HomeFeedSection) {
        fragment2.navigationController2.openHomeFeedSection(fragment2.findParentRouter(), section)
    }

    override fun onArticleClicked(article: Article) {
        fragment2.navigationController2.openArticle(fragment2.findParentRouter(), article)
    }

    override fun onReadAloudRequested(article: Article) {
        fragment2.openArticleInReader(article, RadioAction.Read)
    }

    override fun onListenRequested(article: Article) {
        fragment2.openArticleInReader(article, RadioAction.Listen)
    }

    override fun onTranslationStateChanged(state: Resource<Boolean>, article: Article) {
        // The view is looked up lazily by the article's rootTitle tag and then cached on the
        // fragment. If no page carries that tag it stays null, and the two calls below do nothing.
        if (fragment2.articleDetailsView == null) {
            fragment2.articleDetailsView =
                fragment2.articleContentBinding
                    .pager
                    .findViewWithTag<ArticleDetailsView>(article.rootTitle)
        }
        fragment2.articleDetailsView?.setTranslationBadge(state)
        fragment2.articleDetailsView?.setMode(fragment2.articleMode)

        // applyArticleState runs for every state. Only a successful translation replaces the
        // article in the feed provider, so any other state leaves the provider unchanged.
        applyArticleState(article)
        if (state is Resource.Success) {
            fragment2.articleViewModel.provider.replaceArticle(article)
        }
    }

    override fun onArticleOpenRequested(article: Article) {
        fragment2.openArticleInReader(article, RadioAction.Open)
    }

    override fun onSeekRequested(seconds: Int, article: Article) {
        // The seconds are converted to milliseconds, so 15 becomes 15000.
        fragment2.openArticleInReader(article, RadioAction.Seek(seconds.times(1000)))
    }

    override fun onArticleReleased(article: Article) {
        // Playback is stopped and the issue id and arguments are cleared only when a request is
        // pending. The flag is reset either way, so a second release does nothing.
        if (fragment2.hasPendingArticleRequest) {
            fragment2.readerViewModel.handleRadioAction(RadioAction.Stop)
            fragment2.readerViewModel.issueArticleId = null
            fragment2.readerViewModel.issueArguments = null
        }
        fragment2.hasPendingArticleRequest = false
    }

}
