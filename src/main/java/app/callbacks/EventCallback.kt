package app.callbacks

/** The rx consumer that hands each bus event on to its target function. */
typealias EventCallback = app.rx.ConsumerAdapter
