/*
 * Builds two Gson objects describing the app and the device. getAppInfo reports the package's
 * version code, using longVersionCode from API 28 on. It also gives an accept-language tag made
 * from the normalized language plus the country, lower-cased: a code "en" with country "US" gives
 * "en-us".
 */
package app.device

import android.content.Context
import android.os.Build
import app.text.util.DeviceInfo as DeviceUtils
import com.google.gson.JsonObject
import catalog3.Language
import java.util.Locale

class DeviceInfo(private val context: Context) {

    fun getAppInfo(): com.google.gson.JsonObject {
        return JsonObject().apply {
            addProperty("name", "native")
            addProperty("version", if (Build.VERSION.SDK_INT >= 28) {
                context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode.toString()
            } else {
                context.packageManager.getPackageInfo(context.packageName, 0).versionCode.toString()
            })
            addProperty("majorVersion", "null")
            addProperty("acceptLanguage", (Language.normalizeCode(Locale.getDefault().language) + "-" + Locale.getDefault().country).lowercase(Locale.getDefault()))
            addProperty("touchSupported", true)
        }
    }

    fun getDeviceInfo(): com.google.gson.JsonObject {
        return JsonObject().apply {
            val dimensions   = DeviceUtils.getRealDisplaySize(context)
            val density      = DeviceUtils.density
            // Pixels are divided by density and truncated: 1080x2340 at density 2.75 gives
            // "392x850".
            addProperty("screenSize", "${(dimensions.x / density).toInt()}x${(dimensions.y / density).toInt()}")
            addProperty("type", if (DeviceUtils.isTablet()) "tablet" else "mobile")
            addProperty("model", Build.MODEL)
            addProperty("vendor", Build.MANUFACTURER)
            addProperty("devicePixelRatio", density)
        }
    }
}
