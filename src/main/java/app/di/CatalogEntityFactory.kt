/*
 * Hands out the favorites source of the injected CatalogDatabase and throws if the database
 * returns null. Each get call asks the database again; nothing is cached here.
 */
package app.di

import javax.inject.Provider
import dagger.internal.Preconditions
import com.lanvinix.pressreader.android.data.database.CatalogDatabase

class CatalogEntityFactory(
    component: DatabaseModule,
    @JvmField val source: Provider<CatalogDatabase>
    ) : Provider<Any> {

    override fun get(): Any {
        val database = source.get()
        val favoritesSource = database.favoritesSource()
        Preconditions.checkNotNullFromProvides(favoritesSource)
        return favoritesSource
    }

}
