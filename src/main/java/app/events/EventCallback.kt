package app.events

/** A listener that takes one event or item. */
typealias EventCallback = (Any?) -> Any?
