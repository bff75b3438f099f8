/*
 * Shows overflow navigation items in a transparent, cancelable dialog that holds a vertical
 * RecyclerView. NavigationBar fills items, and showPopup closes any open dialog before building a
 * fresh one. The adapter binds only items whose visible flag is set, reading selected, enabled and
 * badge flags at bind time. Tapping an item runs its listener and then dismisses, and tapping
 * around the list also dismisses. The list is placed above the bottom bar or beside the anchor,
 * depending on device size and orientation.
 */
package app.navigation2

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.di5.AppContainer
import app.text.util.DeviceInfo
import com.evsanor.pressreader.android.R
import logging.Logger

class NavigationPopup(@JvmField val activity: Activity, val labels: NavigationBar.ButtonLabels) {
    var dialog: PopupDialog? = null
    /**
     * Read once at construction; it becomes the bottom margin in the bottom-right layout and the
     * left margin in the anchored layout.
     */
    val barHeight = AppContainer.getInstance().appContext.resources.getDimensionPixelOffset(R.dimen.nav_bar_bottom_fixed_size)
    val items = ArrayList<PopupItem>()
    /**
     * The reference is cleared even when the dialog is not showing, so the next showPopup always
     * builds a new one.
     */
    fun dismissDialog() {
        if (dialog != null && dialog!!.isShowing) dialog!!.dismiss()
        dialog = null
    }

    /**
     * Builds a new filtered list on every call; the adapter calls this for the count and for each
     * bind, so toggling visible between calls shifts positions.
     */
    fun getVisibleItems(): ArrayList<PopupItem> {
        val list = ArrayList<PopupItem>()
        for (item in items) {
            if (item.visible) list.add(item)
        }
        return list
    }

    fun showPopup(anchor: View) {
        dismissDialog()
        // When the activity is finishing, no dialog is created and dialog stays null from the
        // dismiss above.
        if (activity.isFinishing) return
        dialog = PopupDialog(activity, R.style.Popup_Transparent_NoActionBar).apply {
            window?.setBackgroundDrawableResource(android.R.color.transparent)
            setCancelable(true)
            setCanceledOnTouchOutside(true)
            setOwnerActivity(activity)
            val view = LayoutInflater.from(activity).inflate(R.layout.navigation_popup, null)
            // Clicks on the root view, outside the list rows, close the popup.
            view.setOnClickListener { dismissDialog() }
            val recycler = view.findViewById<RecyclerView>(R.id.list)
            recycler.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            recycler.adapter = object : RecyclerView.Adapter<PopupItemViewHolder>() {
                override fun getItemCount(): Int {
                    return getVisibleItems().size
                }

                override fun getItemViewType(position: Int): Int {
                    return 0
                }

                override fun onBindViewHolder(holder: PopupItemViewHolder, position: Int) {
                    val item = getVisibleItems()[position]
                    // The resolved title is used for both the visible text and the accessibility
                    // description, giving for example "Navigation Settings".
                    val contentDescription: String = activity.resources.getString(item.titleRes)
                    holder.itemView.contentDescription = "Navigation $contentDescription"
                    holder.title.run {
                        text = contentDescription
                    }
                    // The item's listener runs first, then the popup closes.
                    holder.itemView.setOnClickListener {
                        item.clickListener!!.onClick(it)
                        dismissDialog()
                    }
                    holder.iconResId = item.iconRes
                    holder.selectedIconResId = item.selectedIconRes
                    holder.icon.run {
                        setImageResource(item.iconRes)
                    }
                    holder.badge.run {
                        visibility = if (item.showBadge) View.VISIBLE else View.GONE
                        setImageResource(R.drawable.circle_notification)
                    }
                    val selected = item.selected
                    val enabled = item.enabled
                    val cachedSelected = holder.cachedSelected
                    val cachedEnabled = holder.cachedEnabled
                    // Holders are reused, so the text style is reapplied only when selected or
                    // enabled differs from what this holder last showed; the first bind always
                    // applies it because both caches start null.
                    if (cachedSelected == null || cachedSelected != selected || cachedEnabled == null || cachedEnabled != enabled) {
                        holder.cachedSelected = selected
                        holder.cachedEnabled = enabled
                        if (enabled) {
                            holder.title.setTextAppearance(if (selected) R.style.NavigationListItemSelected else R.style.NavigationListItem)
                        } else {
                            holder.title.setTextAppearance(R.style.NavigationListItemDisabled)
                        }
                    }
                    // With no selected icon (id 0), the normal icon set above stays even when the
                    // item is selected.
                    if (holder.selectedIconResId != 0) {
                        val imageResId: Int = if (!selected) holder.iconResId else holder.selectedIconResId
                        holder.icon.setImageResource(imageResId)
                    }
                    // Disabled and unselected gives the disabled color, selected gives the
                    // selected color whether or not it is enabled, and enabled unselected gives
                    // menu_list_item_text2; SRC_IN tints the icon's shape with that color.
                    val color: Int = if (!selected && !enabled) {
                        activity.resources.getColor(R.color.navigation_text_color_disabled)
                    } else {
                        activity.resources.getColor(if (selected) R.color.navigation_text_color_selected else R.color.menu_list_item_text2)
                    }
                    holder.icon.setColorFilter(PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN))
                    holder.itemView.isEnabled = enabled
                }

                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PopupItemViewHolder {
                    val view = LayoutInflater.from(activity).inflate(R.layout.navigation_list_item_horizontal, null)
                    return PopupItemViewHolder(view)
                }
            }
            // The popup layout's content view must sit in a RelativeLayout, or this cast throws.
            val layoutParams = (view.findViewById<View>(com.facebook.R.id.content).layoutParams as RelativeLayout.LayoutParams)
            // Phones and landscape tablets: bottom-right above the bar; otherwise next to the anchor
            if (!DeviceInfo.isXLargeTablet() && (!DeviceInfo.isTablet() || DeviceInfo.isLandscape(anchor.context))) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
                layoutParams.bottomMargin = barHeight + DeviceInfo.dpToPx(8)
                layoutParams.rightMargin = DeviceInfo.dpToPx(8)
            } else {
                val coords = IntArray(2)
                anchor.getLocationOnScreen(coords)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
                // Places the list 80dp above the anchor's top edge: where 80dp is 200px, an anchor
                // at y=1000 gives a topMargin of 800, and the left margin clears a side bar of
                // barHeight plus 8dp.
                layoutParams.topMargin = coords[1] - DeviceInfo.dpToPx(80)
                layoutParams.leftMargin = barHeight + DeviceInfo.dpToPx(8)
            }
            setContentView(view)
            show()
        }
    }

    /**
     * The defaults leave visible and enabled false, so an item built outside addButtonOrQueue must
     * set visible or it is never listed.
     */
    class PopupItem {
        var buttonName: NavigationBar.ButtonName? = null
        var titleRes = 0
        var iconRes = 0
        var selectedIconRes = 0
        var clickListener: View.OnClickListener? = null
        var showBadge = false
        var visible = false
        var enabled = false
        var selected = false
    }

    inner class PopupItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView
        val badge: ImageView
        val title: TextView
        var iconResId = 0
        var selectedIconResId = 0
        /**
         * Null means this holder has not been bound yet, which forces the style update on its
         * first bind.
         */
        var cachedSelected: Boolean? = null
        var cachedEnabled: Boolean? = null

        init {
            icon = view.findViewById(com.facebook.R.id.image)
            badge = view.findViewById(R.id.imageRight)
            title = view.findViewById(com.facebook.R.id.title)
            // Titles may wrap to two lines on tablets but are kept to one on phones.
            title.maxLines = if (DeviceInfo.isTablet()) 2 else 1
        }

    }

    /**
     * Any Throwable thrown while dismissing is logged and swallowed, so dismissDialog never throws
     * from here.
     */
    class PopupDialog(context: Context, theme: Int) : Dialog(context, theme) {
        override fun dismiss() {
            try {
                super.dismiss()
            } catch (t: Throwable) {
                Logger.logger.error(t)
            }
        }
    }
}
