/*
 * Takes the same service, publication, holder and flag as CatalogUpdateTask. Where that task
 * stores the flag as the favorite value, this handler stores its negation for the same cid and
 * then notifies listeners.
 */
package app.data;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.Publication2;

import app.bus.EventBus;
import app.database.NewspaperDao;
import app.events.PublicationFavoriteChangedEvent;
import app.holders.DaoAndTracker;

public final class CatalogErrorHandler implements kotlin.jvm.functions.Function1 {
    public final DaoAndTracker holder;
    public final Publication2 catalogItem;
    public final Service service;
    public final boolean overwrite;

    public CatalogErrorHandler(Service service, Publication2 catalogItem, DaoAndTracker newspaperDaoAndTracker, boolean z) {
        this.holder = newspaperDaoAndTracker;
        this.catalogItem = catalogItem;
        this.service = service;
        this.overwrite = z;
    }

    // Reverts the favorite flag after a failed update
    @Override
    public final Object invoke(Object obj) {
        // The DAO receives !overwrite for the item's cid, and a PublicationFavoriteChangedEvent
        // for the same item is posted so subscribers see the restored state.
        Throwable th = (Throwable) obj;
        ((NewspaperDao) this.holder.dao).setFavorite(this.service, this.catalogItem.cid, !this.overwrite);
        EventBus.instance.post(new PublicationFavoriteChangedEvent(this.catalogItem));
        return kotlin.Unit.INSTANCE;
    }
}
