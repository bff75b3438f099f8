/*
 * Returns a copy of the default filter's category list, and fills the filter cache from settings
 * when that entry is missing or empty. The read and the fill both run under the cache's lock, so
 * two concurrent calls don't both query settings for the same missing entry.
 */
package app.catalog.cache;

import app.catalog.filter.FilterCache;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class NewspaperListTask implements Callable
{
    @Override
    public final Object call()
    {
        FilterCache filterCache = FilterCache.getInstance();
        synchronized (filterCache.catalogCache) {
            NewspaperFilter defaultFilter = FilterCache.DEFAULT_FILTER;
            List categories = filterCache.catalogCache.get(defaultFilter);
            if (categories == null || categories.isEmpty()) {
                categories = filterCache.settings.queryCategories(defaultFilter, false, false);
                try {
                    // If the put throws IllegalStateException, the error is logged and the entry
                    // removed, but the list just queried is still returned.
                    filterCache.catalogCache.put(defaultFilter, categories);
                } catch (IllegalStateException e) {
                    logging.Logger.e(e);
                    filterCache.catalogCache.remove(FilterCache.DEFAULT_FILTER);
                }
            }
            // A copy is returned so that changes by the caller don't reach the cached list.
            return new ArrayList(categories);
        }
    }
}
