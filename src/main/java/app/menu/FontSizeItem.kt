package app.menu

import android.graphics.drawable.Drawable
import android.view.View

/**
 * One row of a popup or toolbar menu, as MenuAdapter draws it: type 0 is an item, 1 a header,
 * 2 a divider. A layoutRes of 0 means the adapter's default row layout.
 */
open class FontSizeItem() {
    @JvmField var type = 0
    @JvmField var imageRes = 0
    @JvmField var icon: Drawable? = null
    @JvmField var title: String? = null
    @JvmField var count: String? = null
    @JvmField var contentDescription: String? = null
    @JvmField var layoutRes = 0
    @JvmField var colorRes = 0
    @JvmField var backgroundRes = 0
    @JvmField var selected = false
    @JvmField var enabled = true
    @JvmField var locked = false

    /** The article menu's name for [locked]: the item needs the network (shown locked while offline). */
    var ad: Boolean
        get() = locked
        set(value) {
            locked = value
        }
    @JvmField var highlighted = false
    @JvmField var checked = false
    /** The storage place (an app.settings4.StorageInfo) a storage list row stands for. */
    @JvmField var storageInfo: Any? = null

    /** Binds a custom row view in place of the icon and title. */
    @JvmField var viewBinder: ((View) -> Any?)? = null
    @JvmField var onClick: (() -> Any?)? = null
    @JvmField var onSecondaryClick: (() -> Any?)? = null
    /** Told the row's position when the row is picked (MenuAdapter sets the row's click listener for it too). */
    @JvmField var clickListener: Listener? = null

    /** A row of the given type with an icon resource or drawable. */
    constructor(type: Int, imageRes: Int, title: String?, icon: Drawable?, action: (() -> Any?)?) : this() {
        this.type = type
        this.imageRes = imageRes
        this.title = title
        this.icon = icon
        this.onClick = action
    }

    /** An item row that shows as selected (activated) when [selected]. */
    constructor(imageRes: Int, title: String?, count: String?, selected: Boolean, action: (() -> Any?)?) : this() {
        this.imageRes = imageRes
        this.title = title
        this.count = count
        this.selected = selected
        this.onClick = action
    }

    /**
     * Told which row of the menu was picked.
     */
    fun interface Listener {
        fun onSelected(position: Int)
    }

    /**
     * Told the id of the menu button that was clicked.
     */
    fun interface ItemListener {
        fun onButtonClick(itemId: Int)
    }

    /** A plain item row. */
    constructor(imageRes: Int, title: String?, action: (() -> Any?)?) : this() {
        this.imageRes = imageRes
        this.title = title
        this.onClick = action
    }
}
