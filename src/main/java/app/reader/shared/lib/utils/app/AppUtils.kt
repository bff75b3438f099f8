package app.reader.shared.lib.utils.app

import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import kotlin.math.roundToInt

/**
 * Device helpers of the reader: the main-thread handler, the screen density and whether the device
 * is a phone (smallest width below 600dp).
 */
object AppUtils {
    @get:JvmName("lazyMainHandler")
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    val density: Float
        get() = Resources.getSystem().displayMetrics.density

    @JvmStatic
    fun getMainHandler(): Handler = mainHandler

    @JvmStatic
    fun isPhone(): Boolean = Resources.getSystem().configuration.smallestScreenWidthDp < 600

    @JvmStatic
    fun dpToPx(dp: Int): Int = (dp * density).roundToInt()
}
