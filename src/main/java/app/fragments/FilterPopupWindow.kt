/*
 * Popup window that hosts a DownloadedFilterPanelView in popup mode. It is 300dp wide, wraps its
 * height and is focusable, with a themed background and a 10dp elevation. showAsDropDown places it
 * on screen just under the anchor; when the layout is not left-aligned, it is shifted left so the
 * popup's right edge lines up with the anchor's. Example: if 300dp is 900px and the anchor is
 * 100px wide, the offset is 800 and the popup's right edge meets the anchor's right edge.
 */
package app.fragments

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.mylibrary.DownloadedFilterPanelView
import app.di5.AppContainer
import theme.ThemeAttrResolver

class FilterPopupWindow(context: Context) : PopupWindow(context) {

    val filterPanel: DownloadedFilterPanelView

    /** The filter panel the popup hosts (the library screen binds its view model to it). */
    val host: DownloadedFilterPanelView get() = filterPanel

    init {

        val filterPanel = DownloadedFilterPanelView(context, null)
        filterPanel.setIsPopup(true)

        this.filterPanel = filterPanel
        contentView = filterPanel

        width = app.text.util.DeviceInfo.dpToPx(300)
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true

        val id = ThemeAttrResolver.resolveResourceId(context, R.attr.popUpDialogBg, R.drawable.drawable_pop_up_bg)
        setBackgroundDrawable(androidx.core.content.ContextCompat.getDrawable(context, id))

        elevation = app.text.util.DeviceInfo.dpToPx(10).toFloat()
    }

    override fun showAsDropDown(anchor: View) {
        val location = intArrayOf(0, 0)
        var offsetX = 0
        if (!AppContainer.instance().layoutSettings.isLeftAligned) {
            offsetX = app.text.util.DeviceInfo.dpToPx(300) - anchor.getMeasuredWidth()
        }
        // Screen coordinates are used because showAtLocation positions the popup relative to the
        // window, not to the anchor.
        anchor.getLocationOnScreen(location)
        showAtLocation(anchor, Gravity.TOP or Gravity.START, location[0] - offsetX, location[1] + anchor.getMeasuredHeight())
    }
}
