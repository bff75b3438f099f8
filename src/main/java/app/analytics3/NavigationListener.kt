package app.analytics3

/**
 * Listener for navigation events
 */
interface NavigationListener {

    /**
     * Section selected
     */
    fun onSectionSelected(title: String?)

    /**
     * Scrolled to top
     */
    fun onScrolledToTop()

    /**
     * Tab switched
     */
    fun onTabSwitched(tab: String?)

    /**
     * Reload requested
     */
    fun onReloadRequested()

    /**
     * Home opened
     */
    fun onHomeOpened()

    /**
     * Shown screen name
     */
    enum class ScreenName(val screenName: String) {
        // RECENTLY_READ maps to a "favourites" path. The screenName string, not the constant name,
        // holds the path.
        RECENTLY_READ("/publications/favourites"),
        TOP_PUBLICATIONS("/publications"),
        TOP_NEWSPAPERS("/publications/newspapers"),
        TOP_MAGAZINES("/publications/magazines")
    }

}
