package app.reactive.empty

import io.reactivex.internal.operators.completable.CompletableEmpty

/** The completable that completes at once. */
object EmptyCompletable {
    @JvmField
    val INSTANCE: io.reactivex.Completable = CompletableEmpty.INSTANCE
}
