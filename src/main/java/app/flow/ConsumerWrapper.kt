package app.flow

/** The rx consumer that hands each value to the function it wraps (kind 28: the article flow's follow-state binding), as the flow screens name it. */
typealias ConsumerWrapper = app.sam.ConsumerWrapper
