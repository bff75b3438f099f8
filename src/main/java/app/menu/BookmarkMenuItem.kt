package app.menu

import com.evsanor.pressreader.android.R
import app.di5.AppContainer
import theme.ThemeAttrResolver

class BookmarkMenuItem : FontSizeItem {
    var subtitle: String? = null

    /**
     * The two-line layout lets MenuAdapter show the subtitle. The fixed contentDescription takes
     * precedence over the title fallback.
     */
    constructor(title: String?, subTitle: String, callback: (() -> Any?)?)
            : super(R.drawable.ic_bookmark, title, callback) {
        this.subtitle = subTitle
        layoutRes = R.layout.menu_list_item_two_line
        contentDescription = AppContainer.getInstance().appContext.resources
            .getString(R.string.save_to_collection)
    }

    /** Shows the filled bookmark icon (and the primary colour) while the article is bookmarked. */
    var isBookmarked: Boolean = false
        set(bookmarked) {
        field = bookmarked
        val context = AppContainer.getInstance().appContext!!
        val selectedBookmarkRes: Int =
            ThemeAttrResolver.resolveResource(context, R.attr.icToolbarBookmark, R.drawable.ic_bookmark)
        val unselectedBookmarkRes: Int = ThemeAttrResolver.resolveResource(
            context,
            R.attr.icToolbarBookmarkFilled,
            R.drawable.ic_bookmark_filled
        )
        // When bookmarked, the icToolbarBookmarkFilled resource, held in unselectedBookmarkRes, is
        // used. Otherwise icToolbarBookmark is used.
        imageRes = if (bookmarked) unselectedBookmarkRes else selectedBookmarkRes
        // On e-ink, colorRes is left as it was.
        if (!AppContainer.getInstance().userSettings.isEinkEnabled()) {
            colorRes = if (bookmarked) R.color.colorPrimary else R.color.colorOnSecondary
        }
    }

    /** Marks the item as the active (bookmarked) one: the page set already holds this page. */
    fun setActive(active: Boolean) {
        isBookmarked = active
    }
}
