package com.evsanor.pressreader.android.core.analytics.customprofiles

/**
 * Hands each error to the function it wraps (kind 0, the logging reference of the order
 * screen's profile tracking).
 */
class ErrorLoggingConsumer(@JvmField val kind: Int, @JvmField val target: Any?) : io.reactivex.functions.Consumer<Throwable> {

    @Suppress("UNCHECKED_CAST")
    override fun accept(error: Throwable) {
        (target as (Throwable) -> Any?).invoke(error)
    }
}
