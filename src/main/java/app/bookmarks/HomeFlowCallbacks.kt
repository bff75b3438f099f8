/*
 * Forwards flow callbacks to the home fragment. Back goes to the activity found from the root
 * view's context, comments open in its smart flow, and the editing callbacks reopen home with a
 * mode string.
 */
package app.bookmarks

import android.view.View
import com.evsanor.pressreader.android.flow.base.FlowCallbacks
import app.article.Article
import app.articles.Comment
import app.navigation2.Navigator2

class HomeFlowCallbacks(
        private val host: HomeFragment,
        private val rootView: View
) : FlowCallbacks() {
    override fun J() {
        val activity = Navigator2.HostLookup.findActivity(rootView.context)
        activity?.onBackPressed()
    }

    override fun T(article: Article, comment: Comment) {
        host.smartFlow.showComments(article, comment)
    }

    override fun U() {
        host.openHome("MODE_EDIT_INTERESTS")
    }

    override fun V() {
        host.openHome("MODE_EDIT_PUBLICATIONS")
    }

    override fun W(isOnBoarding: Boolean) {
        // Outside onboarding the null mode means openHome puts no MODE_KEY into the bundle.
        host.openHome(if (isOnBoarding) "MODE_ADD_INTERESTS" else null)
    }


}
