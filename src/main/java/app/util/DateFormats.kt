package app.util

import android.content.Context
import app.xml.XmlNode
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Reading typed values out of catalog XML attributes, and resource ids by name.
 */
object DateFormats {

    /** The issue date as it follows the cid in pending-download keys. */
    @JvmField
    val issueKey = SimpleDateFormat("yyyyMMdd", Locale.US)

    /** Dates in the catalog's bundle XML ("yyyy-MM-dd"). */
    @JvmField
    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    /**
     * The value as a Float, or [default] when it is missing or no number.
     */
    @JvmStatic
    fun parseFloat(value: String?, default: Float): Float =
        value?.trim()?.toFloatOrNull() ?: default

    /**
     * "1" or "true" (any case) is true; anything else, a missing value included, is false.
     */
    @JvmStatic
    fun parseBoolean(value: String?): Boolean =
        value == "1" || value.equals("true", ignoreCase = true)

    /**
     * The value as an Int in the given radix, or [default] when it is missing or no number.
     */
    @JvmStatic
    fun parseIntOr(radix: Int, default: Int, value: String?): Int =
        value?.trim()?.toIntOrNull(radix) ?: default

    /**
     * The node's attribute, or [default] when the node lacks it.
     */
    @JvmStatic
    fun optAttribute(node: XmlNode, name: String, default: String?): String? =
        node.attributes[name] ?: default

    /**
     * The id of the app resource of this type ("id", "string", ...) and name; 0 when there is none.
     */
    @JvmStatic
    fun getResourceId(context: Context, type: String, name: String?): Int =
        if (name == null) 0 else context.resources.getIdentifier(name, type, context.packageName)
}
