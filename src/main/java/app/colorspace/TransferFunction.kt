package app.colorspace

/**
 * A colour transfer curve: maps one channel value to another.
 */
interface TransferFunction {
    fun transform(d: Double): Double
}
