package eventhandlers

/**
 * The container's event handlers, in the order they are given.
 */
class EventHandlerChain(val handlers: List<EventHandler>)
