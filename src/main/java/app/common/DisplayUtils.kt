package app.common

import android.content.Context
import android.content.res.Configuration

/** Display helpers for the order screen. */
object DisplayUtils {
    /** Whether the device's screen is in the large (or larger) size class. */
    @JvmStatic
    fun isLargeScreen(context: Context): Boolean =
        context.resources.configuration.isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE)
}
