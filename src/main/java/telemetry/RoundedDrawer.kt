package telemetry

import com.google.gson.JsonObject

/**
 * The device, OS, app and id blocks that the Application rebuilds on every configuration change.
 */
object RoundedDrawer {
    @JvmStatic
    var deviceInfo: JsonObject? = null

    @JvmStatic
    var osInfo: JsonObject? = null

    @JvmStatic
    var appInfo: JsonObject? = null

    @JvmStatic
    var idInfo: JsonObject? = null
}
