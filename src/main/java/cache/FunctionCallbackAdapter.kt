package cache

import g10.d_2
import g10.h_2

class FunctionCallbackAdapter(private val function: kotlin.Function1<Any?, Any?>) :
    d_2<Any?>,
    h_2<Any, List<*>> {
    override fun accept(t: Any?) {
        function(t)
    }

    override fun apply(p0: Any): List<*> {
        // Throws unless the wrapped function returns a non-null List.
        return function(p0) as List<*>
    }
}
