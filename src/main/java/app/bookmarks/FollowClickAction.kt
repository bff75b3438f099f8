package app.bookmarks

import app.state2.ViewStateHolder

/**
 * The category page's "follow" tool item: asks for the opposite of the follow state the item was
 * built with, as the header's follow button does.
 */
class FollowClickAction(
    private val followManager: ViewStateHolder,
    private val fragment: ArticleFlowFragment,
    private val isFollowed: Boolean
) : () -> Unit {
    override fun invoke() {
        BookmarkToggleClickListener(followManager, fragment, isFollowed).onClick(fragment.requireView())
    }
}
