package app.localdto

import app.catalog3.NorviRenEntity
import entity.RecentlyReadItem

/**
 * Maps the recently-read entries the catalog fetched to the rows the local catalog stores (the
 * issue date kept as epoch milliseconds). [kind] is the number the database's object factory
 * builds it with.
 */
class ServiceCacheFactory(@JvmField val kind: Int) {

    fun toLocalItems(items: List<NorviRenEntity>): ArrayList<RecentlyReadItem> =
        items.mapTo(ArrayList()) { RecentlyReadItem(it.cid, it.date?.time, it.width, it.height) }
}
