package util

import android.app.Activity
import android.content.Context
import app.navigation2.Navigator2

/**
 * Finds the activity behind a context, through any wrappers.
 */
object ContextHelper {
    object Finder {
        @JvmStatic
        fun findActivity(context: Context?): Activity? = Navigator2.HostLookup.findActivity(context)
    }
}
