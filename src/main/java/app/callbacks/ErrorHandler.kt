package app.callbacks

import android.net.Uri
import logging.Logger

/**
 * The Rx adapter behind several callers: kind selects what target is. As a Function, kind 25 ends a
 * deep-link lookup with the Uri built so far (the onErrorReturn fallback) and every other kind
 * hands the value to target, a function. As a Consumer, kind 2 logs the error it receives and every
 * other kind hands the value to target.
 */
class ErrorHandler @JvmOverloads constructor(
    @JvmField val kind: Int,
    @JvmField val target: Any? = null,
) : io.reactivex.functions.Function<Any?, Any?>, io.reactivex.functions.Consumer<Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(value: Any): Any? = when (kind) {
        25 -> (target as Uri.Builder).build()
        else -> (target as (Any?) -> Any?).invoke(value)
    }

    @Suppress("UNCHECKED_CAST")
    override fun accept(value: Any?) {
        when (kind) {
            2 -> Logger.log(value as Throwable)
            else -> (target as (Any?) -> Any?).invoke(value)
        }
    }
}
