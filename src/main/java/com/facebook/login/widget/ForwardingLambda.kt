package com.facebook.login.widget

import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

/**
 * Compiler-made lambda class that hands each value on to its target, a Kotlin function, an rx
 * Function or an rx Consumer; [kind] names the call site (an error consumer, a success consumer, a
 * mapper or a resume-next function).
 */
class ForwardingLambda(@JvmField val kind: Int, @JvmField val target: Any?) : Consumer<Any?>, Function<Any?, Any?> {

    override fun accept(value: Any?) {
        handOn(value)
    }

    override fun apply(value: Any): Any? = handOn(value)

    @Suppress("UNCHECKED_CAST")
    private fun handOn(value: Any?): Any? = when (val f = target) {
        is Function1<*, *> -> (f as (Any?) -> Any?).invoke(value)
        is Function<*, *> -> (f as Function<Any?, Any?>).apply(value!!)
        else -> (f as Consumer<Any?>).accept(value)
    }
}
