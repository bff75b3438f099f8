package app.colorspace

/**
 * A function of one double: a colour channel's transfer curve evaluated at a value.
 */
fun interface DoubleTransform {
    fun evaluate(value: Double): Double
}
