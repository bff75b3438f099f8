package app.callbacks

/** The Kotlin function the Rx adapters (app.ui2.DelegatingConsumer kinds 1, 2, 4, 5) hand each value to. */
typealias ResultCallback = (Any?) -> Any?
