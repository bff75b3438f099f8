/*
 * When called, applies a favorite change for one publication: it reports an analytics event,
 * stores the flag through the holder's NewspaperDao and posts a PublicationFavoriteChangedEvent.
 * CatalogErrorHandler takes the same arguments and stores the negated flag.
 */
package app.data;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.Publication2;

import app.analytics3.CompositeAnalyticsTracker;
import app.bus.EventBus;
import app.database.NewspaperDao;
import app.events.PublicationFavoriteChangedEvent;
import app.holders.DaoAndTracker;

import java.util.concurrent.Callable;

public final class CatalogUpdateTask implements Callable {
    /**
     * Despite its name, this field holds the DAO and tracker pair; the publication itself is item.
     */
    public final DaoAndTracker catalogItem;
    public final Publication2 item;
    public final boolean overwrite;
    public final Service service;

    public CatalogUpdateTask(Service service, Publication2 catalogItem, DaoAndTracker newspaperDaoAndTracker, boolean z) {
        this.overwrite = z;
        this.catalogItem = newspaperDaoAndTracker;
        this.item = catalogItem;
        this.service = service;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        // A true overwrite reports onNewspaperOpened and a false one reports
        // onNewspaperDownloaded; the same flag then becomes the stored favorite value.
        if (this.overwrite) {
            Object obj = this.catalogItem.tracker;
            ((CompositeAnalyticsTracker) obj).onNewspaperOpened(this.item);
        } else {
            Object obj2 = this.catalogItem.tracker;
            ((CompositeAnalyticsTracker) obj2).onNewspaperDownloaded(this.item);
        }
        ((NewspaperDao) this.catalogItem.dao).setFavorite(this.service, this.item.cid, this.overwrite);
        EventBus.instance.post(new PublicationFavoriteChangedEvent(this.item));
        return kotlin.Unit.INSTANCE;
    }
}
