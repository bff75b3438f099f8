/*
 * Provider whose type code chooses what get() builds from its two injected providers. Type 0
 * builds a CatalogRepositoryPair of a PubHubSectionsRepository and a BooksCategoryRepository. Any
 * other type builds an OnlineTokenProvider from a ServicesCache and a reachability manager.
 */
package app.catalog2;

import app.categories.BooksCategoryRepository;
import app.catalog2.PubHubSectionsRepository;
import app.database.DatabaseQueries;
import app.data.OnlineTokenProvider;

import com.evsanor.pressreader.android.core.ServicesCache;

import javax.inject.Provider;

public final class ServiceProvider implements Provider {

    public final int type;
    public final Provider first;
    public final Provider second;

    /**
     * Both providers must supply the classes the chosen type casts to, or get() throws
     * ClassCastException.
     */
    public ServiceProvider(Provider provider, Provider provider2, int i3) {
        this.type = i3;
        this.first = provider;
        this.second = provider2;
    }

    @Override
    public final Object get() {

        // Each call asks first, then second, once apiece.
        switch (this.type) {
            case 0:
                return new CatalogRepositoryPair((PubHubSectionsRepository) this.first.get(), (BooksCategoryRepository) this.second.get());
            default:
                return new OnlineTokenProvider((ServicesCache) this.first.get(), (app.ui2.ServiceReachabilityManager) this.second.get());
        }
    }
}
