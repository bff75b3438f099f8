package app.settings

import response.AppSettings
import response.FeatureSettings
import response.ParsedResponse
import response.SessionSettings
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import android.text.TextPaint
import androidx.compose.runtime.Composer
import androidx.compose.ui.platform.AndroidComposeView
import article.ArticleFragment
import article.ParserMarker
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import factory.ObjectFactory
import graphics.ColorValues
import app.factory3.k
import lifecycle.CacheLifecycle
import listeners.MoreClickListener
import numbers.NumberParser
import org.json.JSONException
import org.json.JSONObject
import packing.IntPacking
import app.cache.policy.ResponseParser
import tokens.ColorTokens
import ui.GradientColors
import ui.ThemeColorResolver
import ui.ThemeColors
import windowmetrics.WindowMetricsApi28
import windowmetrics.WindowMetricsApi29
import windowmetrics.WindowMetricsApi30
import windowmetrics.WindowMetricsApiLegacy
import java.util.Locale
import kotlin.math.hypot
import kotlin.math.roundToInt

class SettingsJsonParser : ResponseParser, CacheLifecycle, ObjectFactory<Any>, ParserMarker {
    /**
     * Throws JSONException when "fabric", "app" or "features" is missing, or when "status",
     * "bundle_id" or "org_id" is missing. Every optional field falls back to a default instead.
     */
    @Throws(JSONException::class)
    override fun parse(helpers: k, obj: JSONObject): ParsedResponse {
        obj.optInt("settings_version", 0)
        // Seconds, defaulting to one hour. Only used when "expires_at" is absent.
        val duration = obj.optInt("cache_duration", 3600)
        val fabric = obj.getJSONObject("fabric")
        val app = obj.getJSONObject("app")
        // Only the exact string "new" counts. Any other status, including a different case, is
        // treated as not new.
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
        val collectReports = features.optBoolean("collect_reports", true)
        val collectAnrs = features.optBoolean("collect_anrs", false)
        val featureFlags = FeatureSettings(collectReports, collectAnrs)

        // The 1000L keeps the multiplication in Long, so a large cache_duration cannot overflow
        // Int. Example: a duration of 3600 gives now + 3,600,000 ms. An explicit expires_at is
        // used as given.
        val expiresAt = if (obj.has("expires_at")) {
            obj.optLong("expires_at")
        } else {
            System.currentTimeMillis() + duration * 1000L
        }

        return ParsedResponse(expiresAt, promptSettings, retryPolicy, featureFlags)
    }

    override fun release() {

    }

    override fun reset() {
    }

    override fun construct(): Any {
        return ArticleFragment<Any>()
    }

    companion object {
        /**
         * Puts value in the upper 32 bits. The lower half is always zero, so 3 gives
         * 0x0000000300000000.
         */
        fun toHighBits(value: Int): Long {
            val marker = IntPacking.marker
            return (value.toLong() shl 32) or (0L and 0xFFFFFFFFL)
        }

        /**
         * Consumes exactly one element, so the caller must check hasNext first. Null, Long, Double
         * and every other type not listed throw RuntimeException.
         */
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

        /**
         * An empty collection yields an empty array. The first unsupported element aborts the
         * whole conversion.
         */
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

        /**
         * Walks the ContextWrapper chain to the first Activity. The result packs width into the
         * high 32 bits and height into the low 32 bits. Example: 1080x2400 gives (1080 shl 32) or
         * 2400.
         */
        fun getWindowSize(view: AndroidComposeView): Long {
            val context = view.context
            var activity: Activity? = null
            
            var currentContext: Context? = context
            while (currentContext != null) {
                if (currentContext is Activity) {
                    activity = currentContext
                    break
                }
                currentContext = if (currentContext is ContextWrapper) {
                    currentContext.baseContext
                } else {
                    null
                }
            }

            val width: Long
            val height: Int
            if (activity != null) {
                val sdk = android.os.Build.VERSION.SDK_INT
                // Checked newest first, so each device gets the highest helper its API level
                // allows.
                val boundsHelper = if (sdk >= Build.VERSION_CODES.R) {
                    WindowMetricsApi30
                } else if (sdk >= Build.VERSION_CODES.Q) {
                    WindowMetricsApi29
                } else if (sdk >= Build.VERSION_CODES.P) {
                    WindowMetricsApi28
                } else {
                    WindowMetricsApiLegacy
                }
                val metrics = boundsHelper.computeCurrentBounds(activity)
                width = metrics.width().toLong()
                height = metrics.height()
            } else {
                // No activity in the context chain: derive the size from the configuration
                val configuration = context.resources.configuration
                val density = context.resources.displayMetrics.density
                // Converts dp to pixels and rounds. Example: 411dp at density 2.625 gives
                // 1078.875, which rounds to 1079.
                width = Math.round(configuration.screenWidthDp * density).toLong()
                height = Math.round(configuration.screenHeightDp * density)
            }
            // Masking the height stops sign extension from overwriting the width bits.
            return (width shl 32) or (height.toLong() and 0xFFFFFFFFL)
        }

        /**
         * Returns the largest distance from (x, y) to any corner of the width x height rectangle.
         * Example: (0, 0) in a 3x4 box gives 5. On ties a later branch wins, but the value is the
         * same.
         */
        fun maxCornerDistance(x: Float, y: Float, width: Float, height: Float): Float {
            val toTopLeft = hypot(0.0f - x.toDouble(), 0.0f - y.toDouble()).toFloat()
            val toTopRight = hypot((width - x).toDouble(), 0.0f - y.toDouble()).toFloat()
            val toBottomRight = hypot((width - x).toDouble(), (height - y).toDouble()).toFloat()
            val toBottomLeft = hypot((0.0f - x).toDouble(), (height - y).toDouble()).toFloat()
            return if (toTopLeft > toTopRight && toTopLeft > toBottomRight && toTopLeft > toBottomLeft) {
                toTopLeft
            } else if (toTopRight > toBottomRight && toTopRight > toBottomLeft) {
                toTopRight
            } else {
                if (toBottomRight > toBottomLeft) toBottomRight else toBottomLeft
            }
        }

        /**
         * A missing path or JSON null gives the default. A present value of the wrong type is not
         * defaulted; Gson's accessor may throw instead.
         */
        fun optBoolean(key: String, element: JsonElement?): Boolean {
            return findElement(key, element)?.asBoolean ?: false
        }

        fun optDouble(jsonObject: JsonObject, key: String): Double {
            return findElement(key, jsonObject)?.asDouble ?: 0.0
        }

        fun optInt(jsonElement: JsonElement?, key: String, defaultValue: Int): Int {
            return findElement(key, jsonElement)?.asInt ?: defaultValue
        }

        fun optJsonArray(key: String, element: JsonElement?): JsonArray? {
            // A non-array value yields null here. optJsonObject below calls asJsonObject directly,
            // so a non-object value there throws rather than returning null.
            return findElement(key, element)?.takeIf { it.isJsonArray }?.asJsonArray
        }

        fun optJsonObject(key: String, element: JsonElement?): JsonObject? {
            return findElement(key, element)?.asJsonObject
        }

        /**
         * The first key that resolves to an object wins.
         */
        fun optFirstJsonObject(element: JsonElement?, vararg keys: String): JsonObject? {
            return keys.firstNotNullOfOrNull { optJsonObject(it, element) }
        }

        fun optLong(jsonElement: JsonElement?, key: String, defaultValue: Long): Long {
            return findElement(key, jsonElement)?.asLong ?: defaultValue
        }

        fun optString(jsonElement: JsonElement?, key: String, defaultValue: String?): String? {
            return findElement(key, jsonElement)?.asString ?: defaultValue
        }

        /**
         * A key whose value equals defaultValue is treated as absent. If no key yields a different
         * value, the result is 0.
         */
        fun optIntFromKeys(jsonObject: JsonObject, defaultValue: Int, vararg keys: String): Int {
            for (key in keys) {
                val value = optInt(jsonObject, key, defaultValue)
                if (value != defaultValue) {
                    return value
                }
            }
            return 0
        }

        /**
         * The first key with a non-null value wins, even if that value is an empty string.
         */
        fun optStringFromKeys(jsonElement: JsonElement?, defaultValue: String, vararg keys: String): String {
            for (key in keys) {
                optString(jsonElement, key, null)?.let { return it }
            }
            return defaultValue
        }

        /** The form with no default: null when none of the keys has a value. */
        @JvmName("optStringFromKeysOrNull")
        fun optStringFromKeys(jsonElement: JsonElement?, defaultValue: Nothing?, vararg keys: String): String? {
            for (key in keys) {
                optString(jsonElement, key, null)?.let { return it }
            }
            return defaultValue
        }

        // Follows a dot-separated path of object keys
        fun findElement(key: String, jsonElement: JsonElement?): JsonElement? {
            if (jsonElement == null || jsonElement.isJsonNull) {
                return null
            }
            var current: JsonElement? = jsonElement
            // Trailing empty parts are dropped, so "a." behaves like "a", and an empty key returns
            // the input element itself. A key that itself contains a dot cannot be addressed.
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

        /**
         * Rewrites keys in place and recurses into nested arrays and objects. Null input throws
         * NullPointerException. Lowercasing follows the device's default locale.
         */
        fun lowerCaseKeys(jsonElement: JsonElement?) {
            if (jsonElement!!.isJsonArray) {
                for (item in jsonElement.asJsonArray) {
                    lowerCaseKeys(item)
                }
            } else if (jsonElement.isJsonObject) {
                val asJsonObject = jsonElement.asJsonObject
                // The key set is copied first because the object is modified during iteration.
                // Keys that differ only in case collapse into one, and the HashSet order decides
                // which value remains.
                val keys = HashSet(asJsonObject.keySet())
                val iterator = keys.iterator()
                while (iterator.hasNext()) {
                    val key = iterator.next()
                    val value = asJsonObject.remove(key)
                    val lowerKey = key.lowercase(Locale.getDefault())
                    asJsonObject.add(lowerKey, value)
                    if (value?.isJsonObject == true || value?.isJsonArray == true) {
                        lowerCaseKeys(value)
                    }
                }
            }
        }

        fun interleave(s1: String, s2: String): String {
            // s1 must be the same length as s2 or exactly one character longer. Example: "ace" and
            // "bd" give "abcde".
            if (s1.length - s2.length !in 0..1) {
                throw IllegalArgumentException("Invalid input received")
            }
            val sb = StringBuilder(s1.length + s2.length)
            repeat(s1.length) { index ->
                sb.append(s1[index])
                if (s2.length > index) {
                    sb.append(s2[index])
                }
            }
            return sb.toString()
        }

        fun setTextAlpha(textPaint: TextPaint, alpha: Float) {
            // NaN leaves the paint's alpha unchanged.
            if (alpha.isNaN()) {
                return
            }
            // Clamped to [0, 1] and scaled to 0..255. Example: 0.5 gives 127.5, which rounds to
            // 128.
            val clamped = alpha.coerceAtLeast(0.0f).coerceAtMost(1.0f)
            textPaint.alpha = (255 * clamped).roundToInt()
        }

        /**
         * Returns default when the property is unset or reading it raises SecurityException. The
         * default is not range-checked. An unparsable or out-of-range value throws
         * IllegalStateException.
         */
        fun getSystemPropertyLong(key: String, default: Long, min: Long, max: Long): Long {
            val all = MoreClickListener.state
            var raw: String? = null
            try {
                raw = System.getProperty(key)
            } catch (e: SecurityException) {
                // Ignore
            }
            
            if (raw == null) {
                return default
            }
            
            val parsed = NumberParser.parseLong(raw)
            val value = parsed
                ?: error("System property '$key' has unrecognized value '$raw'")
            
            if (value !in min..max) {
                error("System property '$key' should be in range $min..$max, but is '$value'")
            }
            
            return value
        }

        /**
         * The lower bound is 1. The upper bound is Int.MAX_VALUE when bit 0x8 of mask is set,
         * otherwise 2097150.
         */
        fun getSystemPropertyInt(defaultValue: Int, mask: Int, key: String): Int {
            return getSystemPropertyLong(
                key,
                defaultValue.toLong(),
                1L,
                if (mask and 0x8 != 0) Int.MAX_VALUE.toLong() else 2097150L
            ).toInt()
        }

        fun resolveTextStyle(
            containerColor: Long,
            contentColor: Long,
            borderColor: Long,
            composer: Composer,
            mask: Int
        ): GradientColors {
            var contentColor = contentColor
            composer.startReplaceableGroup(2142919275) // Compose start marker

            // When bit 2 of mask is set, the passed contentColor is ignored and the default is
            // used.
            if (mask and 2 != 0) {
                contentColor = ColorValues.UNSPECIFIED
            }
            val unspecified = ColorValues.UNSPECIFIED

            val colorScheme = composer.consume(ThemeColorResolver.LocalThemeColors) as ThemeColors
            // Defaults are built once and cached on the color scheme, so later calls reuse them.
            val buttonColors = colorScheme.defaultButtonColors ?: run {
                val primary = ColorTokens.Primary
                val onPrimary = ColorTokens.OnPrimary
                val outline = ColorTokens.Outline
                val surfaceVariant = ColorTokens.SurfaceVariant
                val surface = ColorTokens.Surface

                val defaultContainerColor2 = ThemeColorResolver.resolveColor(colorScheme, primary)
                // If primary matches the background, onPrimary is used for content so that it
                // stays distinguishable.
                val defaultContentColor2 = if (ColorValues.sameColor(defaultContainerColor2, colorScheme.background)) {
                    ThemeColorResolver.resolveOnColor(colorScheme, onPrimary)
                } else {
                    ThemeColorResolver.resolveColor(colorScheme, primary)
                }
                val defaultDisabledColor2 = ThemeColorResolver.resolveColor(colorScheme, surface)
                val defaultBorderColor2 = ThemeColorResolver.resolveColor(colorScheme, outline)
                val defaultButtonColor2 = ThemeColorResolver.resolveColor(colorScheme, surfaceVariant)

                GradientColors(
                    containerColor = defaultContainerColor2,
                    contentColor = defaultContentColor2,
                    disabledColor = defaultDisabledColor2,
                    borderColor = defaultBorderColor2,
                    gradientColors = defaultButtonColor2
                ).also { b ->
                    colorScheme.defaultButtonColors = b
                }
            }

            // Each argument equal to UNSPECIFIED falls back to the cached default. Disabled and
            // gradient colors always come from the defaults.
            val result = GradientColors(
                containerColor = if (containerColor != unspecified) containerColor else buttonColors.containerColor,
                contentColor = if (contentColor != unspecified) contentColor else buttonColors.contentColor,
                disabledColor = buttonColors.disabledColor,
                borderColor = if (borderColor != unspecified) borderColor else buttonColors.borderColor,
                gradientColors = buttonColors.gradientColors
            )

            composer.endReplaceableGroup() // Compose end marker
            return result
        }
    }
}
