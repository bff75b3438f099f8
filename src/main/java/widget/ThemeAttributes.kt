package widget

import android.content.Context
import android.util.TypedValue

/**
 * The resource id the context's theme gives the attribute, or defaultResource when the theme
 * doesn't set it.
 */
fun resolveAttributeResource(context: Context, attribute: Int, defaultResource: Int): Int {
    val value = TypedValue()
    return if (context.theme.resolveAttribute(attribute, value, true) && value.resourceId != 0) {
        value.resourceId
    } else {
        defaultResource
    }
}
