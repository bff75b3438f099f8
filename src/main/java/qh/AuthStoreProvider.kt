package qh

import app.base.ZeroedBase
import app.booksapi.BooksServices
import app.factory3.InternalModule
import javax.inject.Provider

/**
 * Creates the books service from the online-services Retrofit adapter (the module is not read).
 */
class AuthStoreProvider(module: InternalModule, val adapterProvider: Provider<*>) : Provider<BooksServices> {
    override fun get(): BooksServices = (adapterProvider.get() as ZeroedBase).create(BooksServices::class.java)
}
