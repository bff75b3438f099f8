/*
 * Reads a settings response from an org.json JSONObject into a ParsedResponse, and offers Gson
 * helpers for reading and building JSON. parse requires the fabric, app and features objects and
 * the app status string, reads feature flags with defaults, and works out an absolute expiry time.
 * The companion lookups resolve values through findElement, which follows dot-separated key paths
 * and yields null for a missing or JSON-null step, so the opt methods can fall back to their
 * defaults. toJsonArray and lowerCaseKeys build and rewrite Gson trees.
 */
package app.settings

import response.AppSettings
import response.FeatureSettings
import response.ParsedResponse
import response.SessionSettings
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import app.factory3.InternalModule
import org.json.JSONException
import org.json.JSONObject
import app.cache.policy.ResponseParser
import java.util.Locale

class SettingsJsonParser : ResponseParser {
    @Throws(JSONException::class)
    override fun parse(helpers: InternalModule, obj: JSONObject): ParsedResponse {
        obj.optInt("settings_version", 0)
        val duration = obj.optInt("cache_duration", 3600)
        // getJSONObject and getString throw JSONException when a key is missing or has the wrong
        // type, and parse passes that exception to its caller. The opt calls fall back to defaults
        // instead.
        val fabric = obj.getJSONObject("fabric")
        val app = obj.getJSONObject("app")
        val isAppNew = "new" == app.getString("status")
        fabric.getString("bundle_id")
        fabric.getString("org_id")
        if (!isAppNew) {
            val locale = Locale.US
        }
        val locale = Locale.US
        app.optBoolean("update_required", false)
        app.optInt("report_upload_variant", 0)
        app.optInt("native_report_upload_variant", 0)
        val promptSettings = AppSettings()
        val retryPolicy = SessionSettings(8)
        val features = obj.getJSONObject("features")
        // Reports are collected unless collect_reports says otherwise, while ANR collection stays
        // off unless collect_anrs is true.
        val collectReports = features.optBoolean("collect_reports", true)
        val collectAnrs = features.optBoolean("collect_anrs", false)
        val featureFlags = FeatureSettings(collectReports, collectAnrs)

        // An explicit expires_at is used as given. Otherwise the expiry is now plus cache_duration
        // seconds; for example, the default 3600 gives now + 3,600,000 ms, and multiplying by
        // 1000L keeps the product in Long.
        val expiresAt = if (obj.has("expires_at")) {
            obj.optLong("expires_at")
        } else {
            System.currentTimeMillis() + duration * 1000L
        }

        return ParsedResponse(expiresAt, promptSettings, retryPolicy, featureFlags)
    }

    companion object {
        @JvmStatic
        fun addArrayItem(jsonArray: JsonArray, iterator: Iterator<*>) {
            val element = iterator.next()
            when (element) {
                is Int -> jsonArray.add(element)
                is String -> jsonArray.add(element)
                is Char -> jsonArray.add(element)
                is Boolean -> jsonArray.add(element)
                is JsonElement -> jsonArray.add(element)
                else -> throw RuntimeException("Invalid json array type")
            }
        }

        @JvmStatic
        fun toJsonArray(list: Collection<*>): JsonArray {
            val jsonArray = JsonArray()
            val iterator = list.iterator()
            if (iterator.hasNext()) {
                addArrayItem(jsonArray, iterator)
                while (iterator.hasNext()) {
                    addArrayItem(jsonArray, iterator)
                }
            }
            return jsonArray
        }

        @JvmStatic
        fun optBoolean(key: String, element: JsonElement?): Boolean {
            // Gson accessors such as asBoolean and asDouble throw when the found element is a JSON
            // object, so these helpers fall back to the default only when the path is missing or
            // JSON null.
            return findElement(key, element)?.asBoolean ?: false
        }

        @JvmStatic
        fun optDouble(jsonObject: JsonObject, key: String): Double {
            return findElement(key, jsonObject)?.asDouble ?: 0.0
        }

        @JvmStatic
        fun optInt(jsonElement: JsonElement?, key: String, defaultValue: Int): Int {
            return findElement(key, jsonElement)?.asInt ?: defaultValue
        }

        @JvmStatic
        fun optJsonArray(key: String, element: JsonElement?): JsonArray? {
            // A value that exists but is not an array yields null.
            return findElement(key, element)?.takeIf { it.isJsonArray }?.asJsonArray
        }

        @JvmStatic
        fun optJsonObject(key: String, element: JsonElement?): JsonObject? {
            return findElement(key, element)?.asJsonObject
        }

        @JvmStatic
        fun optFirstJsonObject(element: JsonElement?, vararg keys: String): JsonObject? {
            return keys.firstNotNullOfOrNull { optJsonObject(it, element) }
        }

        @JvmStatic
        fun optLong(jsonElement: JsonElement?, key: String, defaultValue: Long): Long {
            return findElement(key, jsonElement)?.asLong ?: defaultValue
        }

        @JvmStatic
        fun optString(jsonElement: JsonElement?, key: String, defaultValue: String?): String? {
            return findElement(key, jsonElement)?.asString ?: defaultValue
        }

        @JvmStatic
        fun optIntFromKeys(jsonObject: JsonObject, defaultValue: Int, vararg keys: String): Int {
            for (key in keys) {
                // A key whose value equals defaultValue is treated like a missing key, and the
                // next key is tried.
                val value = optInt(jsonObject, key, defaultValue)
                if (value != defaultValue) {
                    return value
                }
            }
            return 0
        }

        /**
         * The first key with a non-null value wins, even if that value is an empty string. Java callers
         * may pass a null default (T is then String?), which is returned when no key has a value.
         */
        @JvmStatic
        fun <T : String?> optStringFromKeys(jsonElement: JsonElement?, defaultValue: T, vararg keys: String): T {
            for (key in keys) {
                @Suppress("UNCHECKED_CAST")
                optString(jsonElement, key, null)?.let { return it as T }
            }
            return defaultValue
        }

        /** The form with no default: null when none of the keys has a value. */
        @JvmStatic
        @JvmName("optStringFromKeysOrNull")
        fun optStringFromKeys(jsonElement: JsonElement?, defaultValue: Nothing?, vararg keys: String): String? {
            for (key in keys) {
                optString(jsonElement, key, null)?.let { return it }
            }
            return defaultValue
        }

        // Follows a dot-separated path of object keys
        @JvmStatic
        fun findElement(key: String, jsonElement: JsonElement?): JsonElement? {
            // A null or JSON-null root gives null. For "a.b", the walk reads root["a"] and then
            // its "b", and it stops with null at a missing or JSON-null child or when an
            // intermediate value is not an object.
            if (jsonElement == null || jsonElement.isJsonNull) {
                return null
            }
            var current: JsonElement? = jsonElement
            for (part in key.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }) {
                if (current?.isJsonObject == true) {
                    val child: JsonElement? = current.asJsonObject.get(part)
                    if (child == null || child.isJsonNull) {
                        return null
                    }
                    current = child
                } else {
                    return null
                }
            }
            return current
        }

        @JvmStatic
        fun lowerCaseKeys(jsonElement: JsonElement?) {
            // Rewrites the tree in place, and a null input throws from the !! check.
            if (jsonElement!!.isJsonArray) {
                for (item in jsonElement.asJsonArray) {
                    lowerCaseKeys(item)
                }
            } else if (jsonElement.isJsonObject) {
                val asJsonObject = jsonElement.asJsonObject
                // The keys are copied first because entries are removed and re-added inside the
                // loop, which would otherwise change the set being iterated.
                val keys = HashSet(asJsonObject.keySet())
                val iterator = keys.iterator()
                while (iterator.hasNext()) {
                    val key = iterator.next()
                    val value = asJsonObject.remove(key)
                    // Lowercasing uses the default locale, so results can vary with the device
                    // locale. If two keys differ only in case, the one re-added last replaces the
                    // other, depending on HashSet order.
                    val lowerKey = key.lowercase(Locale.getDefault())
                    asJsonObject.add(lowerKey, value)
                    // Only objects and arrays recurse, and primitive and JSON-null values are left
                    // as they are.
                    if (value?.isJsonObject == true || value?.isJsonArray == true) {
                        lowerCaseKeys(value)
                    }
                }
            }
        }

    }
}
