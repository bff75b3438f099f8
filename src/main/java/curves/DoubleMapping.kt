package curves

/** A mapping of a double to a double (an easing curve; the identity for b_2). */
interface DoubleMapping {
    fun map(d: Double): Double
}
