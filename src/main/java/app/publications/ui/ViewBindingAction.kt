package app.publications.ui

import android.view.View
import android.widget.Button
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.publications.view.PublicationsListView
import app.bookmarks.ArticleFlowFragment
import app.bookmarks.BookmarkToggleClickListener
import app.state2.ViewStateHolder

/**
 * Every kind updates the follow button of an interest. Kind 0, filling the publications list of a
 * [PublicationsListView], is kept in ViewBindingActionUnbuilt.kt (nothing here builds it).
 */
class ViewBindingAction(
    private val owner: Any,
    private val items: Any,
    private val query: Any,
    private val filter: Any,
    private val kind: Int
) : (Any?) -> Unit {
    /**
     * T must be a Boolean, owner a ViewStateHolder, items an ArticleFlowFragment, query a Button
     * and filter a View; a wrong type throws.
     */
    override fun invoke(T: Any?) {
        when (kind) {
            else -> {
                val isPending = T as Boolean
                // False leaves the button untouched.
                if (isPending) {
                    val pending = items as ArticleFlowFragment
                    val interestId = pending.categoryFeed.interestId.toInt()
                    val isEnabled = (owner as ViewStateHolder).isEnabled(interestId)
                    val button = query as Button
                    // The label shows the current state, and the click listener receives the same
                    // state to toggle from.
                    button.text = when (isEnabled) {
                        true -> (filter as View).resources.getString(R.string.following)
                        else -> (filter as View).resources.getString(R.string.follow)
                    }
                    // The listener is replaced on each call, so only the latest state is used.
                    button.setOnClickListener(BookmarkToggleClickListener(owner, pending, isEnabled))
                }
            }
        }
    }
}
