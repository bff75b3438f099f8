package app.tasks

/**
 * Receives the results of a task; an Rx consumer, so one can be handed to subscribe.
 */
interface TaskListener : io.reactivex.functions.Consumer<Any?>
