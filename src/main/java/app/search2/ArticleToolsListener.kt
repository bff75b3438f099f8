/*
 * Forwards the article tools bar's button actions to a NativeFlowDelegate for one fixed article.
 * Bookmark, comment, more and listen each call one delegate method. Share goes straight to the
 * app's share helper and is skipped when the delegate has no service.
 */
package app.search2

import android.view.View
import app.article.Article
import app.di5.AppContainer
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsController as NativeFlowDelegate
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleToolsBlock
import kotlin.math.roundToInt

class ArticleToolsListener(
    val m_fragment: NativeFlowDelegate,
    val m_article: Article
) : ArticleToolsBlock.ToolsActionListener {
    override fun onBookmarkAction() {
        m_fragment.showArticleOptions(m_article)
    }

    override fun onShareAction() {
        val fragment = m_fragment
        val service = fragment.service
        if (service != null) {
            val scheduler = AppContainer.getInstance().shareHelper!!
            val activity = fragment.fragment.requireActivity()
            scheduler.share(activity, service, m_article)
        }
    }

    override fun onCommentAction() {
        m_fragment.bindArticle(m_article)
    }

    override fun onMoreAction(view: View) {
        // The tapped view's x and y are its Float position within its parent, rounded to the
        // nearest pixel, so 12.5f becomes 13 and 12.4f becomes 12.
        val x = view.x.roundToInt()
        val y = view.y.roundToInt()
        m_fragment.onPageClicked(m_article, x, y, view)
    }

    override fun onListenAction() {
        m_fragment.onRefreshRequested()
    }
}
