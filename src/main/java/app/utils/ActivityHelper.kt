package app.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/** The activity a view's context belongs to (unwrapping context wrappers); a context with none is an error. */
object ActivityHelper {
    @JvmStatic
    fun requireActivity(context: Context?): Activity {
        var current = context
        while (current is ContextWrapper) {
            if (current is Activity) return current
            current = current.baseContext
        }
        throw IllegalStateException("Context $context is not attached to an activity")
    }
}
