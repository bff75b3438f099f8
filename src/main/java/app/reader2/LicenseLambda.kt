/*
 * Turns access info into a single that stores the license for the captured book, then flat-maps
 * the stored result through a delegating handler into a license-info callback built from that same
 * access info and flag.
 */
package app.reader2

import app.article3.DelegatingHandler
import app.books2.BookAccessInfo
import app.books2.BookItem
import io.reactivex.internal.operators.single.SingleFlatMap

class LicenseLambda(
    val controller: BookLicenseController,
    val book: BookItem,
    val flag: Boolean,
) : Function1<Any?, Any?> {

    override fun invoke(arg: Any?): Any? {
        val accessInfo = arg as BookAccessInfo
        val controller = this.controller
        val single = SingleFlatMap<Any?, Any?>(
            controller.storeLicense(this.book, accessInfo, this.flag),
            DelegatingHandler(23, LicenseInfoLambda(controller, accessInfo, this.flag),) as io.reactivex.functions.Function<Any?, io.reactivex.SingleSource<Any?>>,
        )
        return single
    }
}
