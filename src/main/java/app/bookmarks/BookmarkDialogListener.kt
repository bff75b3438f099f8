/*
 * Whatever position is picked, asks viewStateHolder to flip the follow state of the fragment's
 * category interest (the inverse of isFollowed), then dismisses the fragment's dialog if one is
 * shown.
 */
package app.bookmarks

import androidx.lifecycle.SwitchRunnable
import app.menu.FontSizeItem
import app.state2.ViewStateHolder

class BookmarkDialogListener(
    private val viewStateHolder: ViewStateHolder,
    private val fragment: ArticleFlowFragment,
    private val isFollowed: Boolean
) : FontSizeItem.Listener {
    override fun onSelected(position: Int) {
        val fragment = this.fragment
        viewStateHolder.requestUpdate(fragment.categoryFeed.interestId, !isFollowed, SwitchRunnable(4, fragment))
        fragment.dialog?.dismiss()
    }
}
