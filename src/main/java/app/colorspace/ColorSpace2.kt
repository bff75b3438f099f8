/*
 * Base for color spaces identified by a name, a packed model value and an id, whose subclasses
 * supply the per-component ranges and the toLinear and fromLinear transforms. The packing and
 * conversion helpers build on those transforms, and equality compares id, name and model through
 * ColorModel.
 */
package app.colorspace

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.colorspace.ColorSpace
import androidx.glance.appwidget.protobuf.JsonNullFallback

abstract class ColorSpace2(
    val name: String, val modelInfo: Long, val id: Int
) {

    init {
        require(name.isNotEmpty()) { "The name of a color space cannot be null and must contain at least 1 character" }
        // Ids from -1 to 63 are accepted; anything outside that range throws
        // IllegalArgumentException.
        require(!(id < -1 || id > 63)) { "The id must be between -1 and 63" }
    }

    open fun isSrgb(): Boolean {
        return false
    }

    open fun toPackedColor(
        r: Float, g: Float, b: Float
    ): Long {
        val fromLinear = fromLinear(floatArrayOf(r, g, b))
        val f = fromLinear[0]
        val f2 = fromLinear[1]
        // The first component's float bits fill the upper 32 bits and the second component's bits
        // fill the lower 32. The mask stops a negative int from sign-extending over the upper
        // half. The third component is read separately by toZ.
        return java.lang.Float.floatToRawIntBits(f).toLong() shl 32 or (java.lang.Float.floatToRawIntBits(f2)
            .toLong() and 0xffffffffL)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Instances of different subclasses are never equal, even with the same id and name.
        if (other == null || javaClass != other.javaClass) return false

        val that = other as ColorSpace2

        if (id != that.id) return false
        if (name != that.name) return false

        return ColorModel.areEqual(modelInfo, that.modelInfo)
    }

    open fun toZ(
        r: Float, g: Float, b: Float
    ): Float {
        return fromLinear(floatArrayOf(r, g, b))[2]
    }

    open fun convert(
        r: Float, g: Float, b: Float, alpha: Float, colorSpace: ColorSpace
    ): Long {
        // The upper half of the model value holds the component count
        val size = (modelInfo shr 32).toInt()
        // A component count under three makes the writes below throw.
        val temp = FloatArray(size)
        temp[0] = r
        temp[1] = g
        temp[2] = b
        val converted = toLinear(temp)
        return Color(converted[0], converted[1], converted[2], alpha, colorSpace).value.toLong()
    }

    override fun hashCode(): Int {
        val result = name.hashCode() * 31
        return JsonNullFallback.d(result, 31, modelInfo) + id
    }

    final override fun toString(): String {
        return name + " (id=" + id + ", model=" + ColorModel.describe(modelInfo) + ")"
    }

    abstract fun getMinValue(component: Int): Float

    abstract fun getMaxValue(component: Int): Float

    abstract fun toLinear(v: FloatArray): FloatArray

    abstract fun fromLinear(v: FloatArray): FloatArray
}
