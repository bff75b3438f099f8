/*
 * The constructor chosen fixes the product. The DatabaseModule overload yields the database's
 * NorviRen DAO, checked for null. The one-argument overload wraps a FavoriteCategoryRepository in
 * a new RepositoryHolder. The primary constructor is private, so kind can only be 0 or 1.
 */
package app.di

import app.categories.FavoriteCategoryRepository
import repository.RepositoryHolder
import javax.inject.Provider
import dagger.internal.Preconditions
import com.lanvinix.pressreader.android.data.database.CatalogDatabase

class ReadingFactory private constructor(
    @JvmField val kind: Int,
    @JvmField val source: Provider<*>
    ) : Provider<Any> {

    constructor(source: Provider<*>) : this(1, source)
    constructor(component: DatabaseModule, source: Provider<*>) : this(0, source)

    override fun get(): Any {
        when (kind) {
            0 -> {
                val database = source.get() as CatalogDatabase
                val norviRenDao = database.norviRenDao()
                Preconditions.checkNotNullFromProvides(norviRenDao)
                return norviRenDao
            }
            else -> {
                val repository = source.get() as FavoriteCategoryRepository
                return RepositoryHolder(repository)
            }
        }
    }

}
