package app.adapters

/**
 * Hands an Rx function's value to a Kotlin function ([delegate]) and returns its result; [kind]
 * names the call site's function (17 the issue landing, 4 the favourite task).
 */
class FunctionAdapter(@JvmField val kind: Int, @JvmField val delegate: (Any?) -> Any?) :
    io.reactivex.functions.Function<Any?, Any?> {

    override fun apply(value: Any): Any? = delegate(value)
}
