package app.singles

/** A single that maps the source's value to another single and emits that one's value (Rx's flatMap). */
typealias FlatMapSingle<T, R> = io.reactivex.internal.operators.single.SingleFlatMap<T, R>
