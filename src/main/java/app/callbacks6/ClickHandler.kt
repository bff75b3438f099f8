/*
 * Routes a click by kind: kind 0 steps the calendar backward by one in the captured view type, and
 * kind 1 passes the captured book link to a dispatch function.
 */
package app.callbacks6

import android.view.View
import app.palette.BookLink
import app.catalog.ui.DispatchFunction
import com.evsanor.pressreader.android.view.CalendarView

class ClickHandler(
    private val delegateType: Int,
    private val receiver: Any,
    private val arg: Any,
) : View.OnClickListener {

    /** The calendar's next button (kind 0) in the form the calendar builds it. */
    constructor(receiver: CalendarView, arg: CalendarView.ViewType) : this(0, receiver, arg)

    override fun onClick(view: View?) {
        when (delegateType) {
            0 -> (receiver as CalendarView).navigate(arg as CalendarView.ViewType, -1)
            1 -> (receiver as DispatchFunction).invoke(arg as BookLink)
        }
    }
}
