/*
 * Casts the argument to a library item and resolves its open details through the controller, using
 * the captured license and flag.
 */
package app.reader2

import app.books2.BookAccessInfo
import library.LibraryBookItem

class BookRouteLambda(
    val controller: BookLicenseController,
    val license: BookAccessInfo,
    val flag: Boolean,
) : Function1<Any?, Any?> {

    override fun invoke(arg: Any?): Any? {
        return this.controller.resolveOpenDetails(arg as LibraryBookItem, this.license, this.flag)
    }
}
