package converters

import io.reactivex.functions.Function

/**
 * Maps each stream value through the given function (MediaCatalog maps download events with kind 15). The stream
 * takes no null, so the function must return a value.
 */
class ConverterFunction(val kind: Int, val function: (Any?) -> Any?) : Function<Any, Any> {
    override fun apply(value: Any): Any = function(value) as Any
}
