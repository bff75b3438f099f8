package app.fragments

import app.article.Article
import app.articles.Comment
import com.evsanor.pressreader.android.flow.base.FlowCallbacks
import com.evsanor.pressreader.android.search.SearchView

/**
 * The flow callbacks of the library screen's search results: back at the root of the results
 * leaves the screen as the activity's back does, and comment requests open the thread in the
 * screen's flow router. The search view is the one whose queries the results show.
 */
class SearchFlowController(
    val searchView: SearchView,
    val host: MyLibraryFragment
) : FlowCallbacks() {

    override fun J() {
        searchView.clearFocus()
        host.activity?.onBackPressed()
    }

    override fun T(article: Article, comment: Comment) {
        host.flowRouter?.showComments(article, comment)
    }
}
