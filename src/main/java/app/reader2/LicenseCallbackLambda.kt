/*
 * Takes access info produced upstream and builds a single that first stores the license for the
 * captured book, then flat-maps the stored result through a dispatcher that wraps an
 * open-with-content function built from the same access info and flag.
 */
package app.reader2

import app.books2.BookAccessInfo
import app.books2.BookItem
import app.catalog2.CallbackDispatcher
import io.reactivex.internal.operators.single.SingleFlatMap

class LicenseCallbackLambda(
    val controller: BookLicenseController,
    val book: BookItem,
    val flag: Boolean,
) : Function1<Any?, Any?> {

    override fun invoke(arg: Any?): Any? {
        val bookAccessInfo = arg as BookAccessInfo
        val bookLicenseController = this.controller
        val openBookWithContentFunction = OpenBookWithContentFunction(bookLicenseController, bookAccessInfo, this.flag)
        // Opening waits for storing, because the flat-map subscribes to its second step only after
        // the store emits.
        val single = SingleFlatMap<Any?, Any?>(
            bookLicenseController.storeLicense(this.book, bookAccessInfo, this.flag),
            CallbackDispatcher(27, openBookWithContentFunction) as io.reactivex.functions.Function<Any?, io.reactivex.SingleSource<Any?>>,
        )
        return single
    }
}
