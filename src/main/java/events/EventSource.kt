package events

/**
 * A source of notifications. Each listener may have a priority; the comparators of the
 * listeners order them by it.
 */
class EventSource<T> {
    private val priorities = HashMap<(Notification<out Any?>) -> Unit, Int?>()

    fun priorities(): MutableMap<(Notification<out Any?>) -> Unit, Int?> = priorities
}
