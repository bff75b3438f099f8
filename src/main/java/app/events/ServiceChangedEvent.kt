package app.events

/**
 * Posted on the event bus when the current service changes; subscribers read only its type.
 */
class ServiceChangedEvent
