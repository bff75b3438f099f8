package app.download2

/** The rx consumer that hands each value on to its target function (one class, several call-site names). */
typealias FunctionConsumer = app.rx.ConsumerAdapter
