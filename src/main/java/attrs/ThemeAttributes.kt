package attrs

import android.content.Context
import android.util.TypedValue

/** Reads resource ids from the current theme. */
object ThemeAttributes {
    /** The resource the theme gives [attr], or [defaultResId] when the theme leaves it unset. */
    @JvmStatic
    fun resolveResourceId(context: Context, attr: Int, defaultResId: Int): Int {
        val value = TypedValue()
        return if (context.theme.resolveAttribute(attr, value, true) && value.resourceId != 0) value.resourceId else defaultResId
    }
}
