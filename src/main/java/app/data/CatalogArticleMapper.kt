/*
 * Adapts catalogLoader.create to a one-argument function. Each Publication2 passed in is mapped
 * with the service and flag fixed at construction.
 */
package app.data

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Publication2
import items.CatalogItemFactory

class CatalogArticleMapper(
    val catalogLoader: CatalogItemFactory,
    val service: Service,
    val flag: Boolean
) : Function1<Publication2, Any?> {

    override fun invoke(item: Publication2): Any? {
        return catalogLoader.create(service, item, flag)
    }

}
