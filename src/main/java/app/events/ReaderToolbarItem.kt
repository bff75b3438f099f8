package app.events

import android.view.View

class ReaderToolbarItem(val type: ReaderToolbarType) {
    var view: View? = null

    enum class ReaderToolbarType {
        Title,
        PageSlider,
        SetCurrentPage,
        PageMode,
        PageView,
        TextView,
        Radio,
        Font,
        FontIncrease,
        FontDecrease,
        More,
        Favorites,
        Share,
        Bookmarks,
        /** The replica reader's back arrow, its home (back) icon and its exit button. */
        Back,
        Home,
        Exit
    }

    /**
     * This constructor sets view at once; the primary one leaves view null until it is assigned.
     */
    constructor(type: ReaderToolbarType, view: View?) : this(type) {
        this.view = view
    }
}
