package app.foundation

import app.time.TimeUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Calendar

/** The start banners (job 2: onboarding's finish rotates them, ReaderSettings.rotateBannerDates) turn at the next local midnight. */
class TimeRulesTest {
    @Test
    fun nextRotationIsTheStartOfTomorrow() {
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 1) }
        val next = Calendar.getInstance().apply { timeInMillis = TimeUtils.nextRotationTime() }
        assertEquals(tomorrow.get(Calendar.YEAR), next.get(Calendar.YEAR))
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), next.get(Calendar.DAY_OF_YEAR))
        assertEquals(listOf(0, 0, 0, 0), listOf(Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND).map(next::get))
    }
}
