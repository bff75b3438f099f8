/*
 * Supplies an AdapterView with FontSizeItem rows and builds one kind of row per item type: 1 is a
 * header, 2 is a thin divider, and any other type is a regular item. Views are inflated through a
 * theme wrapper built from the constructor's theme id. The item and header layouts default to the
 * light menu layouts and can be replaced before rows are built. A regular row reuses the recycled
 * view only when that view came from the layout it needs, then binds its icon, title, count,
 * subtitle, click handlers and content description from the item.
 */
package app.menu

import android.content.Context
import android.text.TextUtils
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.evsanor.pressreader.android.R

/**
 * themeId styles headers and dividers; regular rows add the base DayNight theme on top of it.
 */
open class MenuAdapter(context: Context, items: ArrayList<FontSizeItem>?, themeId: Int) : BaseAdapter() {
    /**
     * getCount reports 0 for a null list, while the methods that take a position need it non-null.
     */
    val mData: ArrayList<FontSizeItem>?
    var itemLayoutRes: Int
    var headerLayoutRes: Int
    val themeWrapper: ContextThemeWrapper

    /** The layout of the item rows (the same as itemLayoutRes). */
    var itemLayout: Int
        get() = itemLayoutRes
        set(value) { itemLayoutRes = value }

    /** The layout of the header rows (the same as headerLayoutRes). */
    var headerLayout: Int
        get() = headerLayoutRes
        set(value) { headerLayoutRes = value }

    constructor(context: Context, items: ArrayList<FontSizeItem>?) : this(
        context,
        items,
        R.style.Theme_Pressreader_Base_DayNight
    ) {
    }

    final override fun getCount(): Int {
        return mData?.size ?: 0
    }

    /**
     * Returning false makes the list ask isEnabled for each row.
     */
    final override fun areAllItemsEnabled(): Boolean {
        return false
    }

    override fun isEnabled(position: Int): Boolean {
        val item: Any = mData!![position]
        // Only type 0 rows are enabled; headers, dividers and any other type are not.
        return (item as FontSizeItem).type == 0
    }

    final override fun getItem(position: Int): Any {
        return mData!![position]
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    final override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Get or create a view for a menu list item
        var convertView = convertView
        val item = mData!![position]

        convertView?.contentDescription = null
        if (item.type == 1) {
            // Headers are inflated anew each time and never reuse the recycled view.
            convertView = LayoutInflater.from(themeWrapper).inflate(headerLayoutRes, parent, false)
            val title = item.title
            val titleView = convertView.findViewById<TextView>(com.facebook.R.id.title)
            if (titleView != null) {
                // A null title hides the view; an empty title still shows it.
                if (title == null) {
                    titleView.visibility = View.GONE
                } else {
                    titleView.text = title
                    titleView.visibility = View.VISIBLE
                }
            }

            val dividerView = convertView.findViewById<View>(R.id.divider)
            if (dividerView != null) {
                // The header at position 0 hides its top divider; a header at position 3 shows
                // one.
                dividerView.visibility = if (position != 0) View.VISIBLE else View.GONE
            }
        } else if (item.type == 2) {
            // Divider rows are built anew each call, with a height of app.text.util.DeviceInfo.dpToPx(4).
            convertView = LinearLayout(themeWrapper)
            convertView.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                app.text.util.DeviceInfo.dpToPx(4)
            )
            convertView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(themeWrapper, R.color.colorDivider))
        } else {
            // The item's own layout wins, and 0 means the adapter's default.
            var layoutRes: Int = item.layoutRes
            if (layoutRes == 0) {
                layoutRes = itemLayoutRes
            }

            // The layout id is stored as the view id below, so a recycled view is reused only if
            // it was inflated from the same layout. For example, a divider LinearLayout or a row
            // built from a different layout is replaced.
            if (convertView == null || convertView.id != layoutRes) {
                val inflater = LayoutInflater.from(
                    ContextThemeWrapper(
                        themeWrapper,
                        R.style.Theme_Pressreader_Base_DayNight
                    )
                )
                convertView = inflater.inflate(layoutRes, parent, false)
                convertView!!.id = layoutRes
            }
            // A background of 0 or less leaves the view's background as it is.
            if (item.backgroundRes > 0) {
                convertView.setBackgroundResource(item.backgroundRes)
            }
            // The activated state shows the item's selection.
            convertView.isActivated = item.selected
            if (mData[position] is BookmarkMenuItem) {
                val bookmarkMenuItem = mData[position] as BookmarkMenuItem?
                val subtitleView = convertView.findViewById<TextView>(R.id.subtitle)
                if (subtitleView != null) {
                    // A null or empty subtitle hides the view.
                    subtitleView.visibility =
                        if (TextUtils.isEmpty(bookmarkMenuItem!!.subtitle)) View.GONE else View.VISIBLE
                    subtitleView.text = bookmarkMenuItem.subtitle
                }
            }
            // An entry of the older screens' menus shows its subtitle the same way.
            val entry = mData[position]
            if (entry is com.evsanor.pressreader.android.view.MenuEntry && !TextUtils.isEmpty(entry.subtitle)) {
                convertView.findViewById<TextView>(R.id.subtitle)?.let {
                    it.visibility = View.VISIBLE
                    it.text = entry.subtitle
                }
            }

            // A viewBinder replaces all the default binding below, so it must set up the icon and
            // title itself.
            val viewBinder = item.viewBinder
            if (viewBinder != null) {
                viewBinder(convertView)
            } else {
                val imageView = convertView.findViewById<ImageView>(com.facebook.R.id.image)
                val imageSecondaryView = convertView.findViewById<ImageView>(R.id.imageRight)
                val imageSecondaryContainer = convertView.findViewById<View>(R.id.imageRightParent)
                val titleView = convertView.findViewById<View>(com.facebook.R.id.title) as TextView

                val countView = convertView.findViewById<TextView>(R.id.count)
                if (countView != null) {
                    countView.visibility = View.GONE
                }
                if (imageSecondaryContainer != null) {
                    imageSecondaryContainer.visibility = View.GONE
                }
                if (imageView != null) {
                    imageView.setImageResource(item.imageRes)
                    // An enabled item with a colour gets that tint; an enabled item without one
                    // gets colorOnSecondary; a disabled item always gets colorOverlays.
                    if ((item.colorRes != 0) && item.enabled) {
                        imageView.setColorFilter(androidx.core.content.ContextCompat.getColor(themeWrapper, item.colorRes))
                    } else {
                        imageView.setColorFilter(
                            androidx.core.content.ContextCompat.getColor(
                                themeWrapper,
                                if (item.enabled) R.color.colorOnSecondary else R.color.colorOverlays
                            )
                        )
                    }
                }
                titleView.text = item.title
                titleView.setTextColor(
                    androidx.core.content.ContextCompat.getColor(
                        themeWrapper,
                        if (item.enabled) R.color.colorOnSecondary else R.color.colorOverlays
                    )
                )
                // The count appears only when it is non-empty.
                if (countView != null) {
                    countView.text = item.count
                    countView.visibility =
                        if (TextUtils.isEmpty(item.count)) View.GONE else View.VISIBLE
                }
                if (imageSecondaryView != null) {
                    imageSecondaryView.setImageResource(0)
                    imageSecondaryContainer.visibility = View.GONE
                }
            }

            // setOnClickListener marks the view clickable even when given null, so clickability is
            // reset next. A row with neither handler then leaves clicks to the list.
            convertView.setOnClickListener(null)
            convertView.isClickable = false
            if (item.onClick != null) {
                convertView.setOnClickListener(MenuItemClickListener(item, position))
            }
            // A row told its position on a pick (FontSizeItem.clickListener) is clickable too.
            if (item.clickListener != null) {
                // If both onClick and clickListener are set, this listener replaces the one set
                // above, built from the same item and position.
                convertView.setOnClickListener(MenuItemClickListener(item, position))
            }
            // The secondary handler goes on the secondary icon, so the row keeps its primary one.
            if (item.onSecondaryClick != null) {
                convertView.findViewById<View>(R.id.imageRightParent)?.setOnClickListener { item.onSecondaryClick?.invoke() }
            }
            // A disabled item also disables the row view.
            convertView.isEnabled = item.enabled

            var contentDescription = item.contentDescription
            if (TextUtils.isEmpty(contentDescription)) {
                contentDescription = item.title
            }
            // The prefix is joined with no space: the title "Share" becomes "PopupShare". An empty
            // description and an empty title leave null.
            convertView.contentDescription =
                if (TextUtils.isEmpty(contentDescription)) null else String.format("%s%s",
                    "Popup",
                    contentDescription!!
                )
        }
        return convertView!!
    }

    /**
     * A subclass's init runs after this block, so it can replace these default layouts.
     */
    init {
        this.themeWrapper = ContextThemeWrapper(context, themeId)
        this.mData = items
        itemLayoutRes = R.layout.menu_list_item_light
        headerLayoutRes = R.layout.menu_list_item_header_light
    }
}
