/*
 * Adapts one Kotlin function to RxJava's Consumer, which drops its result, and to Function, which
 * casts its result to List.
 */
package cache

import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class FunctionCallbackAdapter(private val function: kotlin.Function1<Any?, Any?>) :
    Consumer<Any?>,
    Function<Any, List<*>> {
    override fun accept(t: Any?) {
        function(t)
    }

    override fun apply(p0: Any): List<*> {
        return function(p0) as List<*>
    }
}
