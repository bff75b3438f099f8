/*
 * Opens a CalendarView's calendar as a popup, but only when the listener was built with
 * showDropdown true; otherwise clicks do nothing. The popup is sized from the anchor text and
 * reuses or creates the view's calendarLayout. On tablets it is placed next to the anchor;
 * elsewhere it is centered in the window. The popup is then stored in the view's pendingState, and
 * a deferred action is posted to the view.
 */
package app.callbacks6

import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TableLayout
import androidx.core.content.ContextCompat
import app.navigation2.Navigator2.HostLookup
import app.text.util.DeviceInfo
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.view.CalendarView

class CalendarDropdownClick(private val showDropdown: Boolean, private val calendarView: CalendarView) :
    View.OnClickListener {
    override fun onClick(v: View) {
        if (showDropdown) {
            val dropdown = SafePopupWindow(calendarView.context)
            val padding = Rect()
            // Reads the background's padding so the width and the drop-down offsets below can
            // allow for it.
            dropdown.background.getPadding(padding)
            val minWidth = DeviceInfo.dpToPx(44) * 8
            val anchorWidth = (calendarView.calendarText?.width ?: 0) + padding.left + padding.right
            // Width is the larger of eight 44dp cells and the anchor width plus horizontal
            // padding; at 2x density, for example, the minimum is 8 × 88 = 704px.
            var width = if (minWidth < anchorWidth) anchorWidth else minWidth
            val maxWidth = (DeviceInfo.getRealDisplaySize(calendarView.context).x * 0.5).toInt()
            // Only tablets cap the width at half the real display width; phones keep the computed
            // width even if it is wider.
            width = if (DeviceInfo.isTablet() && width > maxWidth) maxWidth else width
            dropdown.width = width
            dropdown.setBackgroundDrawable(ContextCompat.getDrawable(calendarView.context, R.drawable.drawable_pop_up_bg))
            dropdown.height = WindowManager.LayoutParams.WRAP_CONTENT
            val layout = calendarView.calendarLayout
            if (layout == null) { // first time calendar is shown
                calendarView.calendarLayout = CalendarView.CalendarLayout(calendarView.context)
                // Fills the switcher's current view, which must be a TableLayout, with the day
                // view.
                calendarView.populateTable(
                    calendarView.calendarLayout?.calendarSwitcher?.currentView as TableLayout,
                    CalendarView.ViewType.DAY
                )
            } else if (layout.parent != null) {
                // A reused layout still attached elsewhere is detached first, because a view can
                // have only one parent when it becomes the popup's content.
                val layoutParent = calendarView.calendarLayout?.parent
                (if (layoutParent is ViewGroup) layoutParent else null)?.removeView(layout)
            }
            dropdown.contentView = calendarView.calendarLayout
            dropdown.isOutsideTouchable = true
            dropdown.isTouchable = true
            dropdown.isFocusable = true
            // Measuring with zero specs (unspecified) yields the layout's natural height, which
            // the tablet placement below relies on.
            calendarView.calendarLayout?.measure(0, 0)
            // If no activity is found for the context, nothing is shown, yet the popup is still
            // stored in pendingState below.
            HostLookup.findActivity(calendarView.context)?.run {
                if (DeviceInfo.isTablet()) {
                    val anchorRect = android.graphics.Rect()
                    ViewUtils.fillScreenRect(
                        calendarView.calendarText, anchorRect,
                        android.graphics.Rect(
                            0, 0, window.decorView.width,
                            window.decorView.height
                        )
                    )
                    // If the anchor's bottom sits at least the calendar's height from the top, the
                    // popup is shifted up by that height so it ends at the anchor's bottom.
                    // Otherwise it is shifted up by the anchor's height plus top padding. For
                    // example, a bottom of 300 with a 400px calendar takes the second branch.
                    if (anchorRect.bottom - (calendarView.calendarLayout?.measuredHeight ?: 0) >= 0) {
                        dropdown.showAsDropDown(
                            calendarView.calendarText, -padding.left,
                            -(calendarView.calendarLayout?.measuredHeight ?: 0)
                        )
                    } else {
                        dropdown.showAsDropDown(
                            calendarView.calendarText, -padding.left,
                            -(calendarView.calendarText!!.measuredHeight + padding.top)
                        )
                    }
                } else {
                    dropdown.showAtLocation(window.decorView, Gravity.CENTER, 0, 0)
                }
            }
            calendarView.pendingState = dropdown
            // Posted after the popup is shown, so the action runs on a later pass of the view's
            // message queue.
            calendarView.post(androidx.activity.DeferredAction(2, calendarView))
        }
    }
}
