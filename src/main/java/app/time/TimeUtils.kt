package app.time

import java.util.Calendar

/**
 * Time helpers of the start screen. The start banners (the trial banner and the try-onboarding banner,
 * app.device.ReaderSettings.rotateBannerDates) take turns once a day: a banner date set now is reached at
 * the start of the next local day.
 */
object TimeUtils {

    /** The next banner rotation: the start (00:00 local time) of the day after today, in epoch milliseconds. */
    @JvmStatic
    fun nextRotationTime(): Long {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_YEAR, 1)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }
}
