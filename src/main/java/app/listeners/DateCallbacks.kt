package app.listeners

import android.text.format.DateUtils
import android.widget.TextView
import com.evsanor.pressreader.android.R
import java.util.Date

/**
 * The issue date of the contents popup: kind 0 (the only one built, by TocPopupWindow.loadIssue) shows the
 * issue's date under the masthead, formatted like the article cards' issue dates.
 */
class DateCallbacks(@JvmField val kind: Int, @JvmField val target: Any) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val popup = target as TocPopupWindow
        val dateText = popup.contentView.findViewById<TextView>(R.id.date)
        dateText.text = DateUtils.formatDateTime(dateText.context, (value as Date).time, DateUtils.FORMAT_ABBREV_ALL)
    }
}
