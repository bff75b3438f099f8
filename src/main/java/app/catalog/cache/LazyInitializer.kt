package app.catalog.cache

import app.database.NewspaperDao
import app.di5.AppContainer

/**
 * The initializer of a repository's lazyCatalog: the app's newspaper catalog DAO, taken from the
 * AppContainer when first read. Both users (kind 0 and kind 1) read the same DAO.
 */
class LazyInitializer(private val kind: Int) : () -> NewspaperDao {
    override fun invoke(): NewspaperDao = AppContainer.getInstance().getBookRepository()
}
