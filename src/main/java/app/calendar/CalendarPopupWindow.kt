/*
 * Shows a CalendarView of issue dates in a popup. On phones the popup opens centred in the
 * anchor's window. On tablets it opens at the anchor's screen position with a fixed 400dp width.
 * Date states reach the calendar through onDatesLoaded, and dismissing the popup clears the
 * disposables container.
 */
package app.calendar

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import app.text.util.DeviceInfo
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.view.CalendarView
import publications.ui.DateSelection.DateSelectedAdapter

class CalendarPopupWindow(
    context: Context,
    @JvmField val router: RouterFragment?,
    @JvmField val listener: DateSelectedAdapter?
) : PopupWindow(context) {

    val calendarView = CalendarView(context, null)
    val disposables = io.reactivex.disposables.CompositeDisposable()

    override fun showAsDropDown(anchor: View) {
        // Gravity.CENTER with zero offsets centres the popup in the anchor's window, whatever the
        // anchor's own position.
        if (!DeviceInfo.isTablet()) {
            showAtLocation(
                anchor, Gravity.CENTER, 0, 0)
        } else {
            val calendarAnchorLocation = IntArray(2)
            // The anchor's top-left screen coordinates become offsets from the top-start edge, so
            // the popup opens at the anchor's corner.
            anchor.getLocationOnScreen(calendarAnchorLocation)
            showAtLocation(anchor,
                Gravity.TOP or Gravity.START,
                calendarAnchorLocation[0],
                calendarAnchorLocation[1])
        }
    }

    override fun dismiss() {
        super.dismiss()
        // Clearing after super.dismiss disposes subscriptions added to the container, and the
        // container stays usable for the next show.
        disposables.clear()
    }

    /**
     * The issue dates loaded by [tracker] for the popup's calendar: while they load the calendar
     * shows its progress, once loaded it lists them with the tracker's last chosen date selected.
     */
    fun onDatesLoaded(tracker: app.tortenex.TorteNexLoader, state: Any?) {
        val dates = (state as? app.ui2.UiState<*>)?.data as? List<com.evsanor.pressreader.android.core.catalog.IssueDateInfo>
        // A Loading state that already carries dates skips the spinner and shows them. Any other
        // state, including one that is not a UiState, reaches setData with the list found, which
        // may be null.
        if (state is app.ui2.UiState.Loading<*> && dates == null) {
            calendarView.showProgress()
            return
        }
        calendarView.setData(tracker.lastUpdated, dates, null, true)
        calendarView.refresh()
    }

    init {
        setContentView(calendarView)
        width = if (DeviceInfo.isTablet()) {
            DeviceInfo.dpToPx(400)
        } else {
            ViewGroup.LayoutParams.WRAP_CONTENT
        }
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT))
    }
}
