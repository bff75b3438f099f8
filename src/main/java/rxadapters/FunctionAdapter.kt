package rxadapters

/**
 * Compiler-made rx consumer that hands each value on to its target (ProfileActionHandler kind 2's
 * doOnSuccess step): the same as app.rx.ConsumerAdapter.
 */
typealias FunctionAdapter = app.rx.ConsumerAdapter
