package app.ui.state

/** Compiler-made rx consumer that hands each event on to its target callback: the same as app.rx.ConsumerAdapter. */
typealias StateConsumerAdapter = app.rx.ConsumerAdapter
