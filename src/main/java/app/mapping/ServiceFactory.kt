/*
 * Builds a new object on each get call from the wrapped provider's result: type 0 gives a
 * BookDetailsMapper, type 1 a CoreHolder, and any other type a SearchDatabase.
 */
package app.mapping

import com.evsanor.pressreader.android.core.ServiceManager
import javax.inject.Provider
import app.ui2.DatabaseHelper
import app.catalog.data.CatalogResourcesRemoteDataSource
import app.search.SearchDatabase
import app.services2.CoreHolder

class ServiceFactory(module: Any?, @JvmField val provider: Provider<*>, @JvmField val type: Int) :
    Provider<Any> {

    /**
     * The single-provider form passes no module and always selects type 0, the BookDetailsMapper.
     */
    constructor(provider: Provider<*>) : this(null, provider, 0)

    override fun get(): Any {
        return when (type) {
            0 ->{
                (provider.get() as CatalogResourcesRemoteDataSource).run {
                    BookDetailsMapper(
                        catalogResourcesRemoteDataSource = this
                    )
                }
            }
            1 -> (provider.get() as ServiceManager).run {
                CoreHolder(this)
            }
            else -> (provider.get() as DatabaseHelper).run {
                SearchDatabase(this)
            }
        }
    }

}
