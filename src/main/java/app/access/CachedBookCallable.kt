package app.access

import app.books2.BookItem
import app.reader2.BookLicenseController
import java.util.concurrent.Callable

/**
 * The first step of the book reader's load when the library copy holds other content than the book
 * (kind 0): the sample copy is removed, as getBookForOpening does before storing the licence again.
 */
class CachedBookCallable(
    @JvmField val kind: Int,
    @JvmField val accessManager: BookLicenseController,
    @JvmField val book: BookItem,
) : Callable<Unit> {
    override fun call() {
        accessManager.removeSample(book)
    }
}
