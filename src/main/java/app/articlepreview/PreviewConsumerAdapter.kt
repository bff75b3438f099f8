package app.articlepreview

/** Compiler-made rx consumer that hands each event on to its target callback: the same as app.rx.ConsumerAdapter. */
typealias PreviewConsumerAdapter = app.rx.ConsumerAdapter
