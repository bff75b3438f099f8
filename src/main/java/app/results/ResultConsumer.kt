package app.results

/** The rx consumer that hands each value on to its target function (one class, several call-site names). */
typealias ResultConsumer = app.rx.ConsumerAdapter
