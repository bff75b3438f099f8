package app.events

/** Posted on the EventBus to make its listeners reload; it carries nothing. */
class Emitter
