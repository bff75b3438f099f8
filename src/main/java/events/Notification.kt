package events

/** One value that an EventSource hands to its listeners; null when the event carries none. */
class Notification<T>(val value: T?)
