package lookup

import app.bus.EventBus
import app.database.NewspaperDao
import app.events.PublicationFavoriteChangedEvent
import app.holders.DaoAndTracker
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Publication2

/**
 * A compiler-made result step; [kind] names the call site. Kind 1: a title of the favourites that
 * moved to [service] (app.service.SettingsUpdater mode 0, after the migration's adds), looked up in
 * the catalog by app.data.CatalogLookupTask, is marked a favourite of that service in the local
 * catalog, and the change is posted as app.data.CatalogUpdateTask does.
 */
class ResultUnwrapper(@JvmField val kind: Int, @JvmField val holder: DaoAndTracker, @JvmField val service: Service) :
    (Any?) -> Unit {
    override fun invoke(result: Any?) {
        val publication = result as Publication2
        NewspaperDao.setFavorite(service, publication.cid, true)
        EventBus.instance.post(PublicationFavoriteChangedEvent(publication))
    }
}
