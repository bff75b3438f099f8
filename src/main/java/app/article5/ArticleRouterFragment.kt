/*
 * Hosts the article flow. With a section argument, it switches to category mode and pushes an
 * article flow fragment carrying the service, section and category name. Its flow callbacks send
 * back navigation to the activity and comment requests to showComments.
 */
package app.article5

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import com.evsanor.pressreader.android.flow.base.FlowCallbacks
import app.article.Article
import app.articles.Comment
import app.bookmarks.ArticleFlowFragment
import app.search2.FeedSource
import app.elnolia.SharedItem
import app.ui.callbacks.TimeoutActivity
import com.evsanor.pressreader.android.flow.base.FlowRouterFragment
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection

class ArticleRouterFragment : FlowRouterFragment() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setFlowController(object : FlowCallbacks() {
            // Back navigation from the flow goes to the host activity, cast to TimeoutActivity;
            // with no activity attached, nothing happens.
            override fun J() {
                val activity = activity as TimeoutActivity?
                activity?.onBackPressed()
            }

            override fun T(
                article: Article,
                comment: Comment
            ) {
                showComments(article, comment)
            }
        })

        arguments?.apply {
            val section: HomeFeedSection? = getParcelable("section")

            section?.let {
                openMode(FeedSource.Category, SharedItem())

                // A missing category name becomes an empty string, so arg_category always holds a
                // string.
                val categoryName = arguments?.getString("categoryName") ?: ""
                val service = this@ArticleRouterFragment.service

                // With no service nothing is pushed, though category mode has already been set.
                service?.let {
                    pushFragment(ArticleFlowFragment().apply {
                        arguments = bundleOf(
                            "arg_service" to service,
                            "arg_section" to section,
                            "arg_category" to categoryName
                        )
                    })
                }
            }
        }
    }

    /**
     * Pops the top fragment's back stack when it is a RouterFragment, and returns true in every
     * case.
     */
    override fun isResultRequired(): Boolean {
        (getTopFragment() as? RouterFragment)?.popBackStack()
        return true
    }
}
