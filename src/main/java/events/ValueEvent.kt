package events

/**
 * Carries one value to the handlers that convert it.
 */
class ValueEvent(val value: Any?)
