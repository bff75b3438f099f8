package actions

/** The rx consumer that hands each value on to its target function (kind 1: the contents popup's built sections), as the popup names it. */
typealias ActionConsumer = app.rx.ConsumerAdapter
