/*
 * Caches filter button items per root NewspaperFilter in a lazily created shared instance.
 * getFilterItems returns a copy of the cached list, building it with BannerDataBuilder on a miss.
 * clearCache removes a filter's entries from the items and issues caches. Each cache is locked on
 * its own object, and the constructor subscribes a DelegatingHandler to
 * PublicationFavoriteChangedEvent on the event bus.
 */
package app.catalog.filter;

import app.bus.EventBus;
import catalog3.Category;
import app.database.NewspaperDao;
import app.di5.AppContainer;
import app.events.PublicationFavoriteChangedEvent;
import app.article3.DelegatingHandler;
import logging.Logger;
import app.landalix.ProfileRepository;
import app.catalog4.CatalogRepository;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters;
import com.evsanor.pressreader.android.core.catalog.Publication2;

import java.util.ArrayList;
import java.util.List;

import androidx.collection.LruCache;

public final class FilterCache {
    public static final NewspaperFilter DEFAULT_FILTER = NewspaperFilters.createAllFilter();

    public final LruCache<NewspaperFilter, List<FilterItem>> itemsCache;
    public final LruCache<NewspaperFilter, List<Publication2>> issuesCache;
    public final LruCache<NewspaperFilter, List<Category>> catalogCache;
    public final NewspaperDao settings;
    public final ProfileRepository service;

    public static FilterCache instance;

    public CatalogRepository listener;

    public FilterCache(NewspaperDao settings, ProfileRepository service) {
        this.settings = settings;
        this.service = service;
        // Capacity one: only the latest root's items stay cached, so asking for another root
        // rebuilds them and evicts the old entry. The issues and catalog caches hold up to 30
        // filters each.
        this.itemsCache = new LruCache<>(1);
        this.issuesCache = new LruCache<>(30);
        this.catalogCache = new LruCache<>(30);

        EventBus.EventBus.ofType(PublicationFavoriteChangedEvent.class).subscribe(new DelegatingHandler(20, this));
    }

    public static FilterCache getInstance() {
        // Created on first use from the container's book repository and profile repository.
        if(instance == null) {
            instance = new FilterCache(
                    AppContainer.getInstance().getBookRepository(),
                    AppContainer.getInstance().profileRepository
            );
        }
        return instance;
    }

    public void clearCache(NewspaperFilter filter) {
        synchronized (this.itemsCache) {
            try {
                this.itemsCache.remove(filter);
            } catch (Throwable tr) {
                Logger.log(tr);
            }
        }

        synchronized (this.issuesCache) {
            try {
                this.issuesCache.remove(filter);
            } catch (Throwable tr) {
                Logger.log(tr);
            }
        }
    }

    /**
     * The cache is keyed by root only, so on a hit allowAll, isHub and isLandscape are ignored and
     * the items built with the earlier flags come back. An empty cached list counts as a miss.
     */
    public ArrayList<FilterItem> getFilterItems(boolean allowAll, NewspaperFilter root, boolean isHub, boolean isLandscape) {
        ArrayList<FilterItem> list;
        List<FilterItem> banners;

        synchronized (this.itemsCache) {
            banners = this.itemsCache.get(root);
            if(banners == null || banners.isEmpty()) {
                banners = BannerDataBuilder.buildBanners(allowAll, root, service, isHub, isLandscape);

                try {
                    this.itemsCache.put(root, banners);
                }
                catch (IllegalStateException ex) {
                    // A failed put is logged and the key removed, so the next call builds the
                    // items again.
                    Logger.log(ex);

                    this.itemsCache.remove(root);
                }
            }

            // A copy is returned so callers can change their list without touching the cached one.
            list = new ArrayList<>(banners);
        }

        return list;
    }
}
