package app.events

/**
 * A status change posted to the holders that follow it.
 */
class StatusEvent
