package signals

import events.Notification

/**
 * The SDK's signals: handlers registered under an event id receive every value posted under it,
 * wrapped in a Notification.
 */
object PublicationUtils {
    private val handlers = HashMap<String, MutableList<Function1<*, *>>>()

    @JvmStatic
    fun addSignalHandler(handler: Function1<*, *>, eventId: String) {
        synchronized(handlers) {
            handlers.getOrPut(eventId) { mutableListOf() }.add(handler)
        }
    }

    @JvmStatic
    fun removeSignalHandler(handler: Function1<*, *>, eventId: String) {
        synchronized(handlers) {
            handlers[eventId]?.remove(handler)
        }
    }

    @JvmStatic
    fun removeSignalHandler(eventId: String) {
        synchronized(handlers) {
            handlers.remove(eventId)
        }
    }

    @JvmStatic
    fun post(value: Any?, eventId: String) {
        val targets = synchronized(handlers) { handlers[eventId]?.toList() } ?: return
        val notification = Notification<Any?>(value)
        for (handler in targets) {
            @Suppress("UNCHECKED_CAST")
            (handler as (Notification<Any?>) -> Any?).invoke(notification)
        }
    }
}
