/*
 * By kind this returns the database's recommended DAO (0), a new RepositoryWrapper over a
 * FavoriteCategoryRepository (1), or a new DeviceInfo for the context (any other value). The
 * DatabaseModule overload fixes kind 0, and the primary constructor lets the caller choose.
 */
package app.di

import app.categories.FavoriteCategoryRepository
import app.device.DeviceInfo
import app.di5.ContextHolder
import repository.RepositoryWrapper
import javax.inject.Provider
import dagger.internal.InstanceFactory
import dagger.internal.Preconditions
import com.lanvinix.pressreader.android.data.database.CatalogDatabase

class StoreFactory(
    @JvmField val source: Provider<*>,
    @JvmField val kind: Int
    ) : Provider<Any> {

    constructor(component: DatabaseModule, source: Provider<*>) : this(source, 0)

    override fun get(): Any {
        when (kind) {
            0 -> {
                val database = source.get() as CatalogDatabase
                val catalogRecommendedDataSource = database.recommendedDao()
                // A null DAO throws here rather than being handed out.
                Preconditions.checkNotNullFromProvides(catalogRecommendedDataSource)
                return catalogRecommendedDataSource
            }
            1 -> {
                val catalogReadingList = source.get() as FavoriteCategoryRepository
                return RepositoryWrapper(catalogReadingList)
            }
            else -> {
                // The provider itself must be an InstanceFactory whose value is a ContextHolder,
                // or this cast throws.
                val context = ((source as InstanceFactory<*>).get() as ContextHolder).context
                return DeviceInfo(context)
            }
        }
    }
}
