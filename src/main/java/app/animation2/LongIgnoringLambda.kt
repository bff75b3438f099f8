/*
 * Shared no-op callback that accepts a Long and discards it.
 */
package app.animation2

class LongIgnoringLambda : Function1<Long, Unit> {
        companion object {
            val instance = LongIgnoringLambda()
        }
        override fun invoke(value: Long) {}
    }
