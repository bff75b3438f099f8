package app.catalog7

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
// A rule of one class: a plain Application, not the program's start.
@org.robolectric.annotation.Config(application = android.app.Application::class)
class ServerConfigTest {
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("servers", 0)

    private fun config() = ServerConfig("http://p/", "http://dq/", "http://qa/", "http://robin/", "http://casey/", prefs)

    @Test
    fun storedServerModeCountsOnlyInDebugMode() {
        prefs.edit().putString("debug_mode.server_mode", "test/qa").commit()
        assertEquals("Productive", config().serverMode)
        prefs.edit().putBoolean("debug_mode", true).commit()
        val config = config()
        assertEquals("test/qa", config.serverMode)
        assertEquals("http://qa/", config.servers[config.serverMode])
        assertEquals("http://robin/", config.servers["test/robin"])
    }
}
