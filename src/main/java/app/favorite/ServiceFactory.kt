package app.favorite

import app.catalog.dao.FavoritesSource
import app.ui2.DatabaseHelper
import javax.inject.Provider

/**
 * Provides one of three bindings, chosen by [id], from the object that [locator] supplies.
 * The first constructor argument is not used.
 */
class ServiceFactory(module: Any?, val locator: Provider<*>, val id: Int) : Provider<Any> {

    /**
     * Fixes id at 0, so this form always yields a new FavoritesRepositoryImpl.
     */
    constructor(locator: Provider<*>) : this(null, locator, 0)

    override fun get(): Any {
        // Any id other than 0 or 1 falls through to DatabaseHelper. Ids 0 and 2 build a new
        // instance on every get().
        return when (id) {
            0 -> FavoritesRepositoryImpl(locator.get() as FavoritesSource)
            else -> Unit
        }
    }
}
