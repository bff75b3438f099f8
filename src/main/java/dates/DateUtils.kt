package dates

import java.util.Calendar
import java.util.Date

object DateUtils {

    /** Whether both dates fall on the same calendar day (year, month and day) in the default time zone. */
    @JvmStatic
    fun isSameDate(a: Date?, b: Date?): Boolean {
        if (a == null || b == null) return false
        val first = Calendar.getInstance().apply { time = a }
        val second = Calendar.getInstance().apply { time = b }
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR) &&
            first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR)
    }
}
