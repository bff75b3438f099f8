package app.catalog.cache

import catalog3.CatalogManager
import com.evsanor.pressreader.android.core.Service
import java.util.concurrent.Callable

/**
 * The first step of a latest-issues load (kind 0) and of a section load (kind 1): whether the
 * service's catalog holds no newspaper yet. While it is empty the page loaders hand back the
 * caller's own list, so the cached state stays Loading until the catalog arrives.
 */
class CatalogEmptyCheck(private val kind: Int, private val service: Service) : Callable<Boolean> {
    override fun call(): Boolean = CatalogManager.getCatalog(service, false).checkHasNewspapers()
}
