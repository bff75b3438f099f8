package app.settings

// Library code moved verbatim from SettingsJsonParser.kt: R8-merged library internals that nothing in the program calls.
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import android.text.TextPaint
import androidx.compose.runtime.Composer
import androidx.compose.ui.platform.AndroidComposeView
import article.ArticleFragment
import graphics.ColorValues
import listeners.MoreClickListener
import numbers.NumberParser
import packing.IntPacking
import tokens.ColorTokens
import ui.GradientColors
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import windowmetrics.WindowMetricsApi28
import windowmetrics.WindowMetricsApi29
import windowmetrics.WindowMetricsApi30
import windowmetrics.WindowMetricsApiLegacy
import kotlin.math.hypot
import kotlin.math.roundToInt

class SettingsJsonParserLibCopy {
    fun release() {

    }

    fun reset() {
    }

    fun construct(): Any {
        return ArticleFragment<Any>()
    }

        /**
         * Puts value in the upper 32 bits. The lower half is always zero, so 3 gives
         * 0x0000000300000000.
         */
        fun toHighBits(value: Int): Long {
            val marker = IntPacking.marker
            return (value.toLong() shl 32) or (0L and 0xFFFFFFFFL)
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

            val colorScheme = composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme
            // Defaults are built once and cached on the color scheme, so later calls reuse them.
            val buttonColors = colorScheme.defaultButtonColors ?: run {
                val primary = ColorTokens.Primary
                val onPrimary = ColorTokens.OnPrimary
                val outline = ColorTokens.Outline
                val surfaceVariant = ColorTokens.SurfaceVariant
                val surface = ColorTokens.Surface

                val defaultContainerColor2 = ColorSchemeKt.fromToken(colorScheme, primary)
                // If primary matches the background, onPrimary is used for content so that it
                // stays distinguishable.
                val defaultContentColor2 = if (ColorValues.sameColor(defaultContainerColor2, colorScheme.background)) {
                    ColorSchemeKt.resolveOnColor(colorScheme, onPrimary)
                } else {
                    ColorSchemeKt.fromToken(colorScheme, primary)
                }
                val defaultDisabledColor2 = ColorSchemeKt.fromToken(colorScheme, surface)
                val defaultBorderColor2 = ColorSchemeKt.fromToken(colorScheme, outline)
                val defaultButtonColor2 = ColorSchemeKt.fromToken(colorScheme, surfaceVariant)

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
