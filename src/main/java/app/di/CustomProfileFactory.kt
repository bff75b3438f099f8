/*
 * Builds one of four objects according to kind: the database's reading list source, a profile
 * tracker, a resources mapper, or a hotzone repository. The DatabaseModule overload fixes kind 0,
 * and other kinds are reachable only through the primary constructor. Kinds 1 to 3 create a new
 * wrapper on every call, while kind 0 returns whatever the database hands back.
 */
package app.di

import android.content.Context
import catalog.CatalogResourcesMapper
import app.catalog.data.CatalogResourcesRemoteDataSource
import app.hotspot3.HotspotManager
import javax.inject.Provider
import app.settings5.HotzoneRepository
import dagger.internal.Preconditions
import com.lanvinix.pressreader.android.data.database.CatalogDatabase
import com.evsanor.pressreader.android.core.analytics.customprofiles.CustomProfileTracker2

/**
 * source must match kind: CatalogDatabase for 0, Context for 1, the remote data source for 2.
 * Otherwise it must yield the HotspotManager.
 */
class CustomProfileFactory(
    @JvmField val source: Provider<*>,
    @JvmField val kind: Int
) : Provider<Any> {

    /**
     * The module only selects this overload and is not kept.
     */
    constructor(component: DatabaseModule, source: Provider<*>) : this(source, 0)

    override fun get(): Any {
        when (kind) {
            0 -> {
                val database = source.get() as CatalogDatabase
                val dao = database.readingListSource()
                Preconditions.checkNotNullFromProvides(dao)
                // A null from the database throws here instead of reaching the caller.
                return dao
            }
            1 -> {
                val context = source.get() as Context
                return CustomProfileTracker2(context)
            }
            2 -> {
                val dataSource = source.get() as CatalogResourcesRemoteDataSource
                return CatalogResourcesMapper(dataSource)
            }
            else -> {
                val manager = source.get() as HotspotManager
                return HotzoneRepository(manager)
            }
        }
    }
}
