/*
 * Builds the books repository on each get() call and uses a module flag to choose between a full
 * repository and a stub. The five collaborators come in as providers and are all resolved before
 * the flag is read. They are then either passed together to DefaultBooksRepository or set aside
 * when LibraryStubRepository is returned.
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

class BooksRepositoryFactory : d_2<Any> {

    val featureConfig: ModuleFlag
    val booksDatabase: BooksRepositoryProvider
    val booksLocalProvider: d_2<BooksCacheReset>
    val licenseRemoteProvider: d_2<ReaderServices>
    val purchaseRemoteProvider: d_2<CoreHolder>
    val myLibraryRemoteProvider: d_2<AppServices>

    constructor(
        featureConfig: ModuleFlag,
        booksDatabase: BooksRepositoryProvider,
        booksLocalProvider: d_2<BooksCacheReset>,
        licenseRemoteProvider: d_2<ReaderServices>,
        purchaseRemoteProvider: d_2<CoreHolder>,
        myLibraryRemoteProvider: d_2<AppServices>
    ) {
        this.featureConfig = featureConfig
        this.booksDatabase = booksDatabase
        this.booksLocalProvider = booksLocalProvider
        this.licenseRemoteProvider = licenseRemoteProvider
        this.purchaseRemoteProvider = purchaseRemoteProvider
        this.myLibraryRemoteProvider = myLibraryRemoteProvider
    }

    override fun get(): Any {
        // The books database result is cast to BooksRepository; any other type throws
        // ClassCastException here, before the flag is checked.
        val local = booksDatabase.get() as BooksRepository
        val cache = booksLocalProvider.get()
        val reader = licenseRemoteProvider.get()
        val purchase = purchaseRemoteProvider.get()
        val library = myLibraryRemoteProvider.get()
        // The flag is read only after all five lookups have run, so every provider must resolve
        // even when the stub is returned.
        return if (featureConfig.enabled) {
            DefaultBooksRepository(local, cache, reader, purchase, library)
        } else {
            LibraryStubRepository()
        }
    }
}
