package interpolation

/** Places page fractions inside a spread's slice (the replica reader's smart zoom). */
object Interpolator {
    /**
     * [fraction] of the span from [from] to [to], shifted by [offset]: with to 1, from 0.4, fraction
     * 0.5 and offset 0.4 the result is 0.7 (the middle of the right page's slice 0.4..1).
     */
    @JvmStatic
    fun interpolate(to: Float, from: Float, fraction: Float, offset: Float): Float = (to - from) * fraction + offset
}
