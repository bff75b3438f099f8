package util

import android.app.Activity
import android.content.Context

/**
 * Finds the activity behind a context, through any wrappers.
 */
class ContextUtils {
    companion object {
        fun findActivity(context: Context?): Activity? = ContextHelper.Finder.findActivity(context)
    }
}
