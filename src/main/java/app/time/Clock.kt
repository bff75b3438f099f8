package app.time

/** The current time, as SystemClock2 gives it (milliseconds since the epoch). */
interface Clock {
    fun now(): Long
}
