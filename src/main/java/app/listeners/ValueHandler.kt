package app.listeners

/** A one-argument callback; the dispatchers invoke it with the value they receive. */
typealias ValueHandler = (Any?) -> Any?
