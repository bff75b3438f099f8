/*
 * Builds the book annotation repository on each get() call. When the module flag is on, it returns
 * a BookRepository over the local store, the remote API and the library services; otherwise it
 * returns an EmptyAnnotationStore.
 */
package app.di5

import annotations.BookAnnotationApi
import annotations.BookAnnotationStore
import app.repository.BookRepository
import app.repository.EmptyAnnotationStore
import app.services2.AppServices
import javax.inject.Provider as d_2

class UserBooksRepositoryFactory : d_2<Any> {

    val module: FlagHolder
    val userLocalProvider: d_2<BookAnnotationStore>
    val userRemoteProvider: d_2<BookAnnotationApi>
    val myLibraryRemoteProvider: d_2<AppServices>

    constructor(
        module: FlagHolder,
        userLocalProvider: d_2<BookAnnotationStore>,
        userRemoteProvider: d_2<BookAnnotationApi>,
        myLibraryRemoteProvider: d_2<AppServices>
    ) {
        this.module = module
        this.userLocalProvider = userLocalProvider
        this.userRemoteProvider = userRemoteProvider
        this.myLibraryRemoteProvider = myLibraryRemoteProvider
    }

    override fun get(): Any {
        val local = userLocalProvider.get()
        val remote = userRemoteProvider.get()
        val library = myLibraryRemoteProvider.get()
        // All three providers were already resolved above, so each must succeed even when the
        // empty store is returned.
        return if (module.enabled) {
            BookRepository(local, remote, library)
        } else {
            EmptyAnnotationStore()
        }
    }
}
