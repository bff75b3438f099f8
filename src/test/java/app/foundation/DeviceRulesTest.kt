package app.foundation

import android.app.Application
import app.text.util.DeviceInfo
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The screen checks the layouts branch on: the replica reader joins pages into spreads in landscape (job 9,
 * LoadReplicaPagesContinuation), the order screen sets its margins by them (job 8), the navigation by the tablet sizes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeviceRulesTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    @Config(qualifiers = "w320dp-h470dp-port")
    fun landscapeIsADisplayWiderThanTall() {
        assertFalse(DeviceInfo.isLandscape(context))
        RuntimeEnvironment.setQualifiers("w470dp-h320dp-land")
        assertTrue(DeviceInfo.isLandscape(context))
    }

    @Test
    fun tabletFrom600dpAndExtraLargeFrom720dp() {
        DeviceInfo.initDisplayMetrics(context)
        assertFalse(DeviceInfo.isTablet())
        RuntimeEnvironment.setQualifiers("sw600dp")
        DeviceInfo.initDisplayMetrics(context)
        assertTrue(DeviceInfo.isTablet())
        assertFalse(DeviceInfo.isXLargeTablet())
        RuntimeEnvironment.setQualifiers("sw720dp")
        DeviceInfo.initDisplayMetrics(context)
        assertTrue(DeviceInfo.isXLargeTablet())
    }
}
