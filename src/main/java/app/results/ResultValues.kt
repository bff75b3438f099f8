package app.results

/**
 * kotlin.Result as the compiled coroutine classes (Java) handle it: the raw value a Result holds
 * (a failure marker for a failure) and a Result built around such a raw value.
 */
object ResultValues {
    @JvmStatic
    fun unbox(result: Any?): Any? {
        @Suppress("UNCHECKED_CAST")
        val boxed = result as Result<Any?>
        val error = boxed.exceptionOrNull() ?: return boxed.getOrNull()
        return FailureValues.of(error)
    }

    /** A raw value that is a failure marker stays a failure. */
    @JvmStatic
    fun box(value: Any?): Any = Result.success(value)

    /** The exception of a raw Result value, or null for a success. */
    @JvmStatic
    fun exceptionOf(value: Any?): Throwable? {
        @Suppress("UNCHECKED_CAST")
        return (box(value) as Result<Any?>).exceptionOrNull()
    }
}
