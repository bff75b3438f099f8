/*
 * A click asks viewStateHolder to flip the follow state of the fragment's category interest; the
 * interest id is asserted non-null, so a null id throws here instead of reaching requestUpdate.
 */
package app.bookmarks

import android.view.View

import app.state2.ViewStateHolder

class BookmarkToggleClickListener(
    private val viewStateHolder: ViewStateHolder,
    private val fragment: ArticleFlowFragment,
    private val isFollowed: Boolean
) : View.OnClickListener {
    override fun onClick(view: View) {
        val fragment = this.fragment
        viewStateHolder.requestUpdate(fragment.categoryFeed.interestId!!, !isFollowed, androidx.fragment.app.DispatchRunnable(8, fragment))
    }
}
