/*
 * When called, looks up a publication by cid through the holder's NewspaperDao, passing null as
 * the service.
 */
package app.data;

import com.evsanor.pressreader.android.core.catalog.Publication2;

import app.database.NewspaperDao;
import app.holders.DaoAndTracker;

import java.util.concurrent.Callable;

public final class CatalogLookupTask implements Callable {
    public final DaoAndTracker holder;
    public final String name;

    public CatalogLookupTask(DaoAndTracker newspaperDaoAndTracker, String str) {
        this.holder = newspaperDaoAndTracker;
        this.name = str;
    }

    @Override
    public final Object call() {
        DaoAndTracker newspaperDaoAndTracker = this.holder;
        String cid = this.name;
        Publication2 findNewspaper = ((NewspaperDao) newspaperDaoAndTracker.dao).findNewspaper(null, cid);
        // An unknown cid yields a new Publication2 that carries only that cid, so call never
        // returns null and the caller always gets an object keyed by the requested cid.
        if (findNewspaper == null) {
            findNewspaper = new Publication2();
            findNewspaper.cid = cid;
        }
        return findNewspaper;
    }
}
