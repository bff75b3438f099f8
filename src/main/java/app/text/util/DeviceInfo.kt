/*
 * Static helpers that cache display metrics, size screens and system bars, and handle small text
 * and null-check chores. initDisplayMetrics fills the companion fields once from a Context.
 * isTablet, isXLargeTablet, dpToPx, usePlainPercent and getNavigationBarHeight then read those
 * cached values. Until it runs they see zeros: dpToPx returns 0 and isTablet returns false. The
 * type-rendering helpers chain from replacePrefixesInTypeRepresentations through replacePrefixes
 * to differsOnlyInNullability, which fold a lower and upper rendering of a type into one string.
 */
package app.text.util

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Point
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager
import com.evsanor.pressreader.android.R
import androidx.core.content.ContextCompat
import java.io.PrintWriter
import java.io.StringWriter
import java.util.AbstractCollection

class DeviceInfo {

    companion object {
        // Packed offset value that marks an unspecified position.
        private const val UNSPECIFIED_OFFSET: Long = 9205357640488583168L

        /**
         * Display density from initDisplayMetrics; dpToPx multiplies by it, so every conversion
         * yields 0 before initialization.
         */
        @JvmField
        var density: Float = 0.0f

        @JvmField
        var scaledDensity: Float = 0.0f

        @JvmField
        var screenWidthDp: Int = 0

        /**
         * Screen size class with the other screenLayout bits masked off, compared against
         * SCREENLAYOUT_SIZE_LARGE by the tablet checks.
         */
        @JvmField
        var screenLayoutSize: Int = 0

        @JvmField
        var smallestScreenWidthDp: Int = 0

        /** Whether the device lets app windows be resized freely (freeform windows), set by initDisplayMetrics. */
        @JvmField
        var resizable: Boolean = false

        @JvmStatic
        fun getStatusBarHeight(context: Context): Int {
            val resources: Resources = context.resources
            // Looks up the platform dimen by name; getIdentifier gives 0 when the name is unknown,
            // and the height is then 0.
            val resourceId: Int = resources.getIdentifier("status_bar_height", "dimen", "android")
            return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
        }

        @JvmStatic
        fun getNavigationBarHeight(context: Context): Int {
            val size = getDisplaySize(context)
            val realSize = getRealDisplaySize(context)
            // Only when the usable size is smaller than the real size on some axis is space taken
            // by system decorations. For example, a 1080x2274 usable area on a 1080x2400 display
            // triggers the lookup, while equal sizes return 0.
            if (size.y < realSize.y || size.x < realSize.x) {
                val resources = context.resources
                val orientation = resources.configuration.orientation
                // On large layouts, landscape reads the landscape height dimen; on smaller ones it
                // reads navigation_bar_width, so the number returned there is a width.
                val resourceId = if (screenLayoutSize >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                    resources.getIdentifier(
                        if (orientation == Configuration.ORIENTATION_PORTRAIT) "navigation_bar_height" else "navigation_bar_height_landscape",
                        "dimen", "android"
                    )
                } else {
                    resources.getIdentifier(
                        if (orientation == Configuration.ORIENTATION_PORTRAIT) "navigation_bar_height" else "navigation_bar_width",
                        "dimen", "android"
                    )
                }

                return if (resourceId > 0) {
                    resources.getDimensionPixelSize(resourceId)
                } else {
                    0
                }
            }
            return 0
        }

        @JvmStatic
        fun getDisplaySize(context: Context): Point {
            // getSize reports the area available to the app, while getRealSize in
            // getRealDisplaySize reports the whole display; getNavigationBarHeight compares the
            // two.
            val display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
            val point = Point()
            display.getSize(point)
            return point
        }

        @JvmStatic
        fun getRealDisplaySize(context: Context): Point {
            val display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
            val point = Point()
            display.getRealSize(point)
            return point
        }

        @JvmStatic
        fun isLandscape(context: Context): Boolean {
            val point = DeviceInfo.getDisplaySize(context)
            // True when the display is wider than tall. A square display gives false.
            return point.x > point.y
        }

        /** True when the text is neither null nor empty. */
        @JvmStatic
        fun isNotNullOrEmpty(text: CharSequence?): Boolean = !text.isNullOrEmpty()

        /** True when the device is in a hot zone whose access is active. */
        @JvmStatic
        fun isActive(status: app.geo.StatusItem?): Boolean = status != null && status.isActive

        @JvmStatic
        fun isTablet(): Boolean {
            // Either the layout class is large or above, or the smallest width is at least 600dp.
            // A normal-size phone with 411dp gives false.
            return screenLayoutSize >= Configuration.SCREENLAYOUT_SIZE_LARGE ||
                    smallestScreenWidthDp >= 600
        }

        // The book reader's toolbar shows its percent bare on phones and in parentheses beside the
        // page text on tablets.
        @JvmStatic
        fun usePlainPercent(): Boolean = !isTablet()

        @JvmStatic
        fun isXLargeTablet(): Boolean {
            // Requires a tablet plus an xlarge class or a smallest width of 720dp. A large-class
            // device at 600dp gives false, and one at 800dp gives true.
            return isTablet() && (screenLayoutSize > Configuration.SCREENLAYOUT_SIZE_LARGE ||
                    smallestScreenWidthDp >= 720)
        }

        @JvmStatic
        fun dpToPx(dp: Int): Int {
            // Truncates toward zero: 5dp at density 2.75 is 13.75, which becomes 13.
            return (dp * density).toInt()
        }

        @JvmStatic
        fun initDisplayMetrics(context: Context) {
            // These fields are assigned only here, so they keep this context's configuration until
            // the method is called again.
            val screenLayout = context.resources.configuration.screenLayout
            val display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
            val metrics = DisplayMetrics()
            display.getMetrics(metrics)
            density = metrics.density
            scaledDensity = metrics.scaledDensity
            // The mask keeps only the size bits of screenLayout, dropping the other flags packed
            // into it.
            screenLayoutSize = screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
            screenWidthDp = context.resources.configuration.screenWidthDp
            smallestScreenWidthDp = context.resources.configuration.smallestScreenWidthDp
            resizable = context.packageManager.hasSystemFeature(android.content.pm.PackageManager.FEATURE_FREEFORM_WINDOW_MANAGEMENT)
            Log.d("DeviceInfo", "Smallest width: ${smallestScreenWidthDp}dp")
        }

        /**
         * Whether a window's size may differ from what the orientation implies (freeform windows): the
         * render view then takes the display size instead of swapping its sides.
         */
        @JvmStatic
        fun isResizable(): Boolean = resizable

        /** The size of the screen the app shows on, in pixels (the default display's size). */
        @JvmStatic
        fun getScreenSize(context: Context): Point = getDisplaySize(context)

        @JvmStatic
        fun applyArrowSpan(context: Context, text: String?): CharSequence {
            // Null gives an empty string; text without the marker is returned as the same String
            // with no span.
            if (text == null) return ""
            if (!text.contains("[arrow]")) return text
            val spannableString = SpannableString(text)
            // Only the first marker gets an image; the span covers its 7 characters, so later
            // markers stay as text.
            val start = spannableString.indexOf("[arrow]")
            val drawable = ContextCompat.getDrawable(context, R.drawable.ic_arrow)
            // ImageSpan sizes itself from the drawable's bounds, so they are set to the intrinsic
            // size before tinting.
            drawable?.let {
                it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
                it.setTint(ContextCompat.getColor(context, R.color.colorOnSecondary))
            }
            // When the drawable cannot be loaded, the marker text stays visible in the result.
            if (drawable != null) {
                spannableString.setSpan(ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), start, start + 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            return spannableString
        }

        @JvmStatic
        fun removeFirstOccurrence(text: String, part: String): String {
            // Example: text "a-b-c" with part "-" finds index 1 and returns "a" plus "b-c", giving
            // "ab-c". An empty part matches at 0 and returns the text unchanged.
            val index = text.indexOf(part)
            if (index == -1) {
                return text
            }
            return text.subSequence(0, index).toString() + text.subSequence(part.length + index, text.length).toString()
        }

        @JvmStatic
        fun replacePrefixesInTypeRepresentations(
            lowerRendered: String,
            upperRendered: String,
            collectionsPrefix: () -> String,
            arrayPrefix: () -> String,
            escape: (String) -> String
        ): String? {
            // The three foldings are tried in order and the first non-null one wins. With prefix
            // "kotlin.collections.", lower "kotlin.collections.MutableList<Int>" and upper
            // "kotlin.collections.List<Int>" leave equal rests and give
            // "kotlin.collections.(Mutable)List<Int>". A MutableMap.MutableEntry pair also passes
            // this first prefix test, but its rests differ, so it falls through to the entry
            // folding.
            val prefix = collectionsPrefix()
            val mutableCollection = replacePrefixes(lowerRendered, prefix + "Mutable", upperRendered, prefix, prefix + "(Mutable)")
            if (mutableCollection != null) {
                return mutableCollection
            }
            val mutableEntry = replacePrefixes(
                lowerRendered, prefix + "MutableMap.MutableEntry", upperRendered, prefix + "Map.Entry",
                prefix + "(Mutable)Map.(Mutable)Entry"
            )
            if (mutableEntry != null) {
                return mutableEntry
            }
            // arrayPrefix is evaluated only after both collection foldings fail. Lower
            // "Array<Int>" and upper "Array<out Int>" yield "Array<(out) Int>".
            val arrayText = arrayPrefix()
            val array = replacePrefixes(
                lowerRendered, arrayText + escape("Array<"), upperRendered,
                arrayText + escape("Array<out "),
                arrayText + escape("Array<(out) ")
            )
            if (array != null) {
                return array
            }
            return null
        }

        @JvmStatic
        fun replacePrefixes(
            lowerRendered: String,
            lowerPrefix: String,
            upperRendered: String,
            upperPrefix: String,
            foldedPrefix: String
        ): String? {
            // Both renderings must start with their own prefix. The folded result keeps the lower
            // rest, and a "!" is appended when the rests differ only by nullability. For example,
            // rests "String>" and "String?>" give the folded prefix followed by "String>!".
            if (lowerRendered.startsWith(lowerPrefix) && upperRendered.startsWith(upperPrefix)) {
                val lowerRest = lowerRendered.substring(lowerPrefix.length)
                val upperRest = upperRendered.substring(upperPrefix.length)
                val folded = foldedPrefix + lowerRest
                if (lowerRest == upperRest) {
                    return folded
                }
                if (differsOnlyInNullability(lowerRest, upperRest)) {
                    return folded + "!"
                }
            }
            return null
        }

        @JvmStatic
        fun Throwable.stackTraceText(): String {
            // Flushing before reading pushes any buffered PrintWriter output into the
            // StringWriter.
            val writer = StringWriter()
            val printWriter = PrintWriter(writer)
            printStackTrace(printWriter)
            printWriter.flush()
            return writer.toString()
        }

        @JvmStatic
        fun differsOnlyInNullability(lower: String, upper: String): Boolean {
            // Three cases count as a match. One is the upper equals the lower once all "?" are
            // removed. Another is the upper adds one trailing "?". The third is the upper wraps
            // the lower as "(lower)?". For example, "() -> Unit" against "(() -> Unit)?" matches
            // by the third case.
            return lower == upper.replace("?", "") ||
                    (upper.endsWith("?") && lower + "?" == upper) ||
                    "($lower)?" == upper
        }

        @JvmStatic
        fun addIfNotNull(collection: AbstractCollection<Any?>, element: Any?) {
            // Null elements are skipped silently rather than added.
            if (element != null) {
                collection.add(element)
            }
        }

        // Angle in degrees of a packed offset; zero for the origin.
        @JvmStatic
        fun angle(offset: Long): Float {
            // The high 32 bits hold x and the low 32 bits hold y, each as raw float bits.
            val x = Float.fromBits((offset shr 32).toInt())
            val y = Float.fromBits((offset and 0xffffffffL).toInt())
            if (x == 0.0f && y == 0.0f) {
                return 0.0f
            }
            // atan2 takes x first, so the angle is measured from the y axis and then negated. x=1,
            // y=0 gives atan2 of π/2, which returns -90.
            return -Math.atan2(x.toDouble(), y.toDouble()).toFloat() * 180.0f / 3.1415927f
        }

        @JvmStatic
        fun checkNotNullWithMessage(reference: Any?, errorMessage: String) {
            if (reference == null) {
                throw NullPointerException(errorMessage)
            }
        }

        /** Every occurrence of [part] taken out of [text] (the catalog strips its paragraph tags). */
        @JvmStatic
        fun removeAll(text: String, part: String): String = text.replace(part, "")

        /** Throws NullPointerException for a null [reference] (the outlined null check). */
        @JvmStatic
        fun checkNotNull(reference: Any?) {
            if (reference == null) {
                throw NullPointerException()
            }
        }

        @JvmStatic
        fun checkNotNullFromComponent(reference: Any?) {
            if (reference == null) {
                throw NullPointerException("Cannot return null from a non-@Nullable component method")
            }
        }

        @JvmStatic
        fun checkNotNullFromProvides(reference: Any?) {
            if (reference == null) {
                throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
            }
        }

        /** checkNotNullFromComponent under the name the Java components call. */
        @JvmStatic
        fun checkNotNullComponent(reference: Any?) = checkNotNullFromComponent(reference)

        /** checkNotNullFromProvides under the name the Java providers call. */
        @JvmStatic
        fun checkNotNullProvides(reference: Any?) = checkNotNullFromProvides(reference)

        /** A null map entry fails naming it ("provider"), as checkNotNullWithMessage does. */
        @JvmStatic
        fun checkNotNullParameter(reference: Any?, name: String) = checkNotNullWithMessage(reference, name)

        // Returns a shared empty or singleton list for small sizes, else trims the list in place.
        @JvmStatic
        fun <T> ArrayList<T>.compact(): List<T> {
            // For sizes 0 and 1 the result is a new read-only list rather than the receiver, so
            // later edits to the receiver are not seen through it.
            return when (size) {
                0 -> emptyList()
                1 -> listOf(first())
                else -> {
                    trimToSize()
                    this
                }
            }
        }

        @JvmStatic
        fun toHexString(bytes: ByteArray): StringBuilder {
            // Each byte becomes two uppercase hex digits plus a space, with a trailing space after
            // the last one. A byte of -1 formats as "FF ". The capacity covers only two chars per
            // byte, so the builder grows.
            val builder = StringBuilder(bytes.size * 2)
            for (value in bytes) {
                builder.append(String.format("%02X ", value))
            }
            return builder
        }

        @JvmStatic
        fun unsupportedSaveableMessage(value: Any?): String {
            return "$value cannot be saved using the current SaveableStateRegistry. The default implementation only supports types which can be stored inside the Bundle. Please consider implementing a custom Saver for this class and pass it to rememberSaveable()."
        }

        @JvmStatic
        fun hexAddress(value: Any?): String {
            // Uses the identity hash, so an overridden hashCode on the value has no effect.
            return Integer.toHexString(System.identityHashCode(value))
        }

        @JvmStatic
        fun isNotBlankText(text: CharSequence?): Boolean {
            // Null, empty or whitespace-only text gives false.
            return !(text == null || text.isBlank())
        }
    }
}
