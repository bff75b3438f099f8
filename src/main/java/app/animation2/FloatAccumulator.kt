/*
 * Sums what the suspending source returns for each time passed to accumulate.
 */
package app.animation2

class FloatAccumulator(
    val count: Int,
    val source: suspend (Float) -> Float
) {
    var total = 0f

    suspend fun accumulate(time: Float) {
        total += source(time)
    }
}
