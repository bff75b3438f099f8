package app.events

/** Posted on the EventBus when the content is to be reloaded; it carries nothing. */
class ReloadEvent
