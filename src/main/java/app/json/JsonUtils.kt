package app.json

import android.view.WindowManager

/** The display values set once when OM measurement starts. */
object JsonUtils {
    @JvmField
    var windowManager: WindowManager? = null

    @JvmField
    var density: Float = 0f
}
