package graphics

import androidx.compose.ui.graphics.colorspace.ColorSpace
import androidx.compose.ui.graphics.Color as ComposeColor

/**
 * Compose colours packed in longs (Color.value), read and built from Java.
 */
object Color {
    /** Read by the classes that hold colours; they carry no other state. */
    @JvmField val stable: Int = 0

    @JvmField val BLACK: Long = ComposeColor.Black.value.toLong()

    private fun of(color: Long) = ComposeColor(color.toULong())

    @JvmStatic fun convert(color: Long, space: ColorSpace): Long = of(color).convert(space).value.toLong()

    @JvmStatic fun alpha(color: Long): Float = of(color).alpha

    @JvmStatic fun red(color: Long): Float = of(color).red

    @JvmStatic fun green(color: Long): Float = of(color).green

    @JvmStatic fun blue(color: Long): Float = of(color).blue

    @JvmStatic fun colorSpace(color: Long): ColorSpace = of(color).colorSpace

    @JvmStatic fun areEqual(a: Long, b: Long): Boolean = a == b

    /** The colour of the given components in [space]. */
    @JvmStatic fun color(red: Float, green: Float, blue: Float, alpha: Float, space: ColorSpace): Long =
        ComposeColor(red, green, blue, alpha, space).value.toLong()

    /** One step of a hash over colour fields: (hash + the colour's hash) * multiplier. */
    @JvmStatic fun hashStep(hash: Int, multiplier: Int, color: Long): Int = (hash + color.hashCode()) * multiplier

    /** The colour as Compose prints it, e.g. "Color(1.0, 0.0, 0.0, 1.0, sRGB IEC61966-2.1)". */
    @JvmStatic fun toColorString(color: Long): String = of(color).toString()

    /** The packed value of a Compose colour handed over as an object. */
    @JvmStatic fun unbox(color: Any?): Long = (color as ComposeColor).value.toLong()
}
