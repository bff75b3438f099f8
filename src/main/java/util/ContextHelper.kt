package util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/**
 * Finds the activity behind a context, through any wrappers.
 */
object ContextHelper {
    object Finder {
        @JvmStatic
        fun findActivity(context: Context?): Activity? = when (context) {
            is Activity -> context
            is ContextWrapper -> findActivity(context.baseContext)
            else -> null
        }
    }
}
