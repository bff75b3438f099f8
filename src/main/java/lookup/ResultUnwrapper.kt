package lookup

import app.analytics3.CompositeAnalyticsTracker
import app.favorites.FavoritesService
import app.bus.EventBus
import app.database.NewspaperDao
import app.events.PublicationFavoriteChangedEvent
import app.holders.DaoAndTracker
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Publication2

/**
 * The step after a followed title's catalog lookup (customprofiles.ProfileActionHandler kind 2, the
 * favourites migration): adds the title found for the cid to the target service's favourites
 * (mynewspapers/AddByCid) and reports the favourite to the holder's analytics tracker. kind tells
 * the call sites apart (1: the migration).
 */
class ResultUnwrapper(
    @JvmField val kind: Int,
    @JvmField val holder: DaoAndTracker,
    @JvmField val service: Service
) : io.reactivex.functions.Consumer<Any?> {

    override fun accept(value: Any?) {
        val newspaper = value as Publication2
        FavoritesService().setFavorite(service, newspaper.cid, true).blockingAwait()
        (holder.tracker as CompositeAnalyticsTracker).onNewspaperFavorited(null, newspaper)
    }
}
