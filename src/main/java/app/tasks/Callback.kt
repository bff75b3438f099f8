package app.tasks

/**
 * Maps the result of a task to the value handed on.
 */
interface Callback {
    fun apply(value: Any?): Any?
}
