package json

import com.google.gson.JsonObject

/**
 * Lookups on a Gson object whose keys come under more than one spelling (e.g. "Mastheads" and
 * "mastheads"): the first key present wins.
 */
object JsonUtils {
    /** The value of the first of [keys] that holds a JSON object; null when none does. */
    @JvmStatic
    fun getObject(obj: JsonObject, vararg keys: String): JsonObject? {
        for (key in keys) {
            val value = obj.get(key)
            if (value != null && value.isJsonObject) {
                return value.asJsonObject
            }
        }
        return null
    }

    /** The value of the first of [keys] that is present and not null, as a string; [default] otherwise. */
    @JvmStatic
    fun getString(obj: JsonObject, default: String?, vararg keys: String): String? {
        for (key in keys) {
            val value = obj.get(key)
            if (value != null && !value.isJsonNull) {
                return value.asString
            }
        }
        return default
    }
}
