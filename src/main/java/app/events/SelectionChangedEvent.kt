package app.events

/** Posted on the EventBus when the selection changed; it carries nothing. */
class SelectionChangedEvent
