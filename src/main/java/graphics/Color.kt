package graphics

import androidx.compose.ui.graphics.colorspace.ColorSpace
import androidx.compose.ui.graphics.Color as ComposeColor

/**
 * A Compose colour as the Java theme and drawing classes hold it: the packed long, and the
 * operations they call on it (Compose's own members take the value class, which Java can't name).
 */
class Color(@JvmField val value: Long) {

    companion object {
        @JvmField
        val BLACK: Long = ComposeColor.Black.value.toLong()

        /** No colour given: the caller's default applies. */
        @JvmField
        val DEFAULT_COLOR: Long = ComposeColor.Unspecified.value.toLong()

        /** The Compose compiler's stability flag of the colour class (0: stable). */
        @JvmField
        val stable: Int = 0

        private fun of(color: Long) = ComposeColor(color.toULong())

        /** A solid brush of [color] (a vector path's fill). */
        @JvmStatic
        fun solid(color: Long): androidx.compose.ui.graphics.SolidColor = androidx.compose.ui.graphics.SolidColor(of(color))

        /** The packed long of a boxed Compose colour (as a composition local hands it out). */
        @JvmStatic
        fun unbox(color: Any?): Long = (color as ComposeColor).value.toLong()

        @JvmStatic
        fun areEqual(first: Long, second: Long): Boolean = of(first) == of(second)

        /** One step of a data class hash: the colour's hash added to [hash], times [multiplier]. */
        @JvmStatic
        fun hashStep(hash: Int, multiplier: Int, color: Long): Int = (hash + of(color).hashCode()) * multiplier

        @JvmStatic
        fun alpha(color: Long): Float = of(color).alpha

        @JvmStatic
        fun red(color: Long): Float = of(color).red

        @JvmStatic
        fun green(color: Long): Float = of(color).green

        @JvmStatic
        fun blue(color: Long): Float = of(color).blue

        @JvmStatic
        fun colorSpace(color: Long): ColorSpace = of(color).colorSpace

        @JvmStatic
        fun convert(color: Long, space: ColorSpace): Long = of(color).convert(space).value.toLong()

        @JvmStatic
        fun color(red: Float, green: Float, blue: Float, alpha: Float, space: ColorSpace): Long =
            ComposeColor(red, green, blue, alpha, space).value.toLong()

        @JvmStatic
        fun withAlpha(alpha: Float, color: Long): Long = of(color).copy(alpha = alpha).value.toLong()

        @JvmStatic
        fun toColorString(color: Long): String = of(color).toString()
    }
}
