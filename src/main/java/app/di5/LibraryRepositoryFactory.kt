/*
 * Builds the books repository from five providers and returns a new instance on each get() call:
 * DefaultBooksRepository when the module flag is on, LibraryStubRepository otherwise.
 */
package app.di5

import app.books.BooksCacheReset
import app.books.BooksRepository
import app.books.BooksRepositoryProvider
import app.repository.DefaultBooksRepository
import app.repository.LibraryStubRepository
import app.services2.AppServices
import app.services2.CoreHolder
import app.services2.ReaderServices
import javax.inject.Provider as d_2

class LibraryRepositoryFactory(
    module: FlagHolder,
    val booksDatabaseProvider: BooksRepositoryProvider,
    val booksLocalProvider: d_2<BooksCacheReset>,
    val licenseRemoteProvider: d_2<ReaderServices>,
    val purchaseRemoteProvider: d_2<CoreHolder>,
    val myLibraryRemoteProvider: d_2<AppServices>
) : d_2<Any> {

    val module: FlagHolder

    init {
        this.module = module
    }

    override fun get(): Any {
        // The books database result must be a BooksRepository, or this cast throws before the flag
        // is read.
        val cache = booksDatabaseProvider.get() as BooksRepository
        val local = booksLocalProvider.get()
        val reader = licenseRemoteProvider.get()
        val purchase = purchaseRemoteProvider.get()
        val library = myLibraryRemoteProvider.get()
        // All five lookups have already run, so each provider must resolve even when the stub is
        // returned.
        return if (module.enabled) {
            DefaultBooksRepository(cache, local, reader, purchase, library)
        } else {
            LibraryStubRepository()
        }
    }
}
