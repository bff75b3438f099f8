package publications.ui

import java.util.Date

/**
 * Date picking from the issue calendar.
 */
object DateSelection {

    /** Told the date picked in the calendar popup. */
    fun interface DateSelectedAdapter {
        fun onDateSelected(date: Date)
    }
}
