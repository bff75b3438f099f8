package app.rules.p02

import android.app.Application
import android.content.Context
import android.provider.Settings
import app.device.AppConfig
import app.device.DeviceIdentifier
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The device id the start resolves (job 1) and sends as the device user name and its hash with every device and
 * account registration (AuthorizationManager, jobs 20 and 21).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeviceIdRulesTest {
    private val context get() = RuntimeEnvironment.getApplication()

    private fun stored(id: String?, algorithm: Int, androidId: String?) {
        context.getSharedPreferences(AppConfig.databaseName, Context.MODE_PRIVATE).edit()
            .putString("DeviceId.Value", id).putInt("DeviceId.Algorithm", algorithm).commit()
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, androidId)
    }

    @Test
    fun storedValidIdIsKeptAndHashedToThirtyTwoHexDigits() {
        stored("dev40", 3, "9774d56d682e549c")
        val device = DeviceIdentifier(context)
        assertEquals("dev40", device.deviceId)
        assertEquals(3, device.deviceIdAlgorithm)
        assertEquals("android_dev40", device.userId)
        // its MD5 begins with a zero digit, which the hash keeps
        assertEquals("0e031cb8c1209c79068a6e34d3879117", device.userIdHash)
    }

    @Test
    fun idOfZerosAndBlanksFallsBackToTheAndroidId() {
        stored("00 000", 0, "9774d56d682e549c")
        val device = DeviceIdentifier(context)
        assertEquals("9774d56d682e549c", device.deviceId)
        assertEquals(3, device.deviceIdAlgorithm)
    }

    @Test
    fun unknownAndroidIdOrALaterStoredSourceGivesARandomId() {
        stored(null, 0, "Unknown")
        val device = DeviceIdentifier(context)
        assertEquals(5, device.deviceIdAlgorithm)
        assertEquals(36, device.deviceId!!.length)
        stored(null, 5, "9774d56d682e549c")
        val later = DeviceIdentifier(context)
        assertNotEquals("9774d56d682e549c", later.deviceId)
        assertEquals(5, later.deviceIdAlgorithm)
    }
}
