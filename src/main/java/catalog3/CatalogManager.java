/*
 * Keeps a single CatalogLoader per service id for the whole process. getCatalog creates the loader
 * on first use and afterwards returns the cached one, asking it to refresh when the caller
 * requests a staleness check.
 */
package catalog3;

import android.util.Log;
import android.util.LongSparseArray;

import com.evsanor.pressreader.android.core.Service;

import io.reactivex.disposables.CompositeDisposable;

public final class CatalogManager {
    public static final CompositeDisposable lock = new CompositeDisposable();
    public static final LongSparseArray<CatalogLoader> catalogs = new LongSparseArray<>();

    /**
     * Synchronized, so two callers asking for the same service cannot both create and store a
     * loader; a null service returns null.
     */
    public static synchronized CatalogLoader getCatalog(Service service, boolean checkStale) {
        Log.v("CatalogManager", "Update");
        if (service == null) {
            return null;
        }
        if (catalogs.indexOfKey(service.serviceId) >= 0) {
            CatalogLoader catalog = catalogs.get(service.serviceId);
            catalog.refreshIfStale(checkStale);
            return catalog;
        }
        CatalogLoader catalog = new CatalogLoader(service, checkStale);
        catalogs.put(service.serviceId, catalog);

        return catalog;
    }
}
