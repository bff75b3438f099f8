package singles

import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import io.reactivex.internal.operators.single.SingleFlatMap

/**
 * A single followed by the single its value leads to (Single.flatMap): e.g. app.collection.PageSetCollectionLoader
 * creates a page set, then posts its collections for the created page set.
 */
class ChainedSingle<T, R>(
    private val source: SingleSource<T>,
    private val mapper: Function<in T, out SingleSource<out R>>
) : Single<R>() {

    override fun subscribeActual(observer: SingleObserver<in R>) {
        SingleFlatMap<T, R>(source, mapper).subscribe(observer)
    }
}
