package consumers

/** The rx consumer that hands each value on to its target function (one class, several call-site names). */
typealias ConsumerLambda = app.rx.ConsumerAdapter
