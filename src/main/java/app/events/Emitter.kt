package app.events

/** Posted on the EventBus when a change that the listeners of this event reload on; it carries nothing. */
class Emitter
