/*
 * Resolves open details for a library item argument; the captured license may be null but is
 * asserted non-null on invocation.
 */
package app.reader2

import app.books2.BookAccessInfo
import library.LibraryBookItem

class LicenseInfoLambda(
    val controller: BookLicenseController,
    val license: BookAccessInfo?,
    val flag: Boolean,
) : Function1<Any?, Any?> {

    override fun invoke(arg: Any?): Any? {
        return this.controller.resolveOpenDetails(arg as LibraryBookItem, this.license!!, this.flag)
    }
}
