package app.colorspace

import androidx.compose.ui.graphics.colorspace.TransferParameters
import kotlin.math.pow

/**
 * The parametric transfer curves of RGB colour spaces: [compute] encodes a linear value, [inverse]
 * decodes an encoded one, both from a curve's [TransferParameters].
 */
object TransferCurves {
    /** The sRGB primaries as x, y pairs (red, green, blue). */
    @JvmField
    val values = floatArrayOf(0.640f, 0.330f, 0.300f, 0.600f, 0.150f, 0.060f)

    /** The sRGB transfer curve. */
    @JvmField
    val defaultParameters = TransferParameters(2.4, 1 / 1.055, 0.055 / 1.055, 1 / 12.92, 0.04045)

    /** Linear to encoded: the power segment at or above d * c, the linear one below it. */
    @JvmStatic
    fun compute(p: TransferParameters, x: Double): Double =
        if (x >= p.d * p.c) ((x - p.e).pow(1.0 / p.gamma) - p.b) / p.a else (x - p.f) / p.c

    /** Encoded to linear: the power segment at or above d, the linear one below it. */
    @JvmStatic
    fun inverse(p: TransferParameters, x: Double): Double =
        if (x >= p.d) (p.a * x + p.b).pow(p.gamma) + p.e else p.c * x + p.f
}
