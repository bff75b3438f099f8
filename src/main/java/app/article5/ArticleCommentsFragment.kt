/*
 * Hosts a nested flow for one article: flow callbacks are wired to show comments or go back, the
 * flow is opened, and a data provider fragment carrying the article is pushed as the first screen.
 */
package app.article5

import android.os.Bundle
import android.view.View
import com.evsanor.pressreader.android.flow.base.FlowCallbacks
import app.article.Article
import app.articles.Comment
import app.factory.DataProviderFragment
import app.search2.FeedSource
import app.elnolia.SharedItem
import app.ui.callbacks.TimeoutActivity
import com.evsanor.pressreader.android.flow.base.FlowRouterFragment

class ArticleCommentsFragment : FlowRouterFragment() {

    /**
     * Must be set before onViewCreated runs; when it is null, no initial fragment is pushed.
     */
    var article: Article? = null

    /**
     * Pops the parent router's back stack as a side effect before answering true.
     */
    override fun isResultRequired(): Boolean {
        findParentRouter()?.popBackStack()
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setFlowController(object : FlowCallbacks() {
            override fun T(article: Article, comment: Comment) {
                showComments(article, comment)
            }

            override fun J() {
                (activity as TimeoutActivity?)?.onBackPressed()
            }
        })

        // MODE OPEN
        openMode(FeedSource.Similar, SharedItem())

        // PUSH INITIAL FRAGMENT FOR THE ARTICLE
        article?.let {
            // Built anew each time the view is created and given the article before it is pushed.
            val dataProvider = DataProviderFragment()
            dataProvider.article = it
            pushFragment(dataProvider)
        }
    }


}
