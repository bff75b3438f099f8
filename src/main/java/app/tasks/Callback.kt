package app.tasks

/**
 * Maps the result of a task; an Rx function, so one can be handed to map.
 */
interface Callback : io.reactivex.functions.Function<Any, Any?>
