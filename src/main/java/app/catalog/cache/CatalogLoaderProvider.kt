package app.catalog.cache

import app.database.NewspaperDao
import app.di5.AppContainer

/** The initializer of PublicationsSearchViewModel2's lazyDao: the catalog DAO from the AppContainer. */
class CatalogLoaderProvider : () -> NewspaperDao {
    override fun invoke(): NewspaperDao = AppContainer.getInstance().getBookRepository()
}
