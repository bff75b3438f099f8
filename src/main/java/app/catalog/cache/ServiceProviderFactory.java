/*
 * A Provider that builds one of three objects on each get(), picked by kind. Kind 0 gives a
 * CatalogStateHolder from a Braze instance and a banner mapper, kind 1 a HotzoneRepository from a
 * profile provider's HotspotManager, and any other kind a CompositeAnalyticsTracker from a set.
 */
package app.catalog.cache;

import com.braze.Braze;

import java.util.Set;

import app.analytics3.CompositeAnalyticsTracker;
import app.di5.ServiceContainer;
import app.hotspot3.HotspotManager;
import app.settings5.HotzoneRepository;

import hub.braze.BrazeBannerMapper;

public final class ServiceProviderFactory implements javax.inject.Provider
{
    public final int kind;
    public final javax.inject.Provider source;

    /**
     * The fragment argument is ignored. This constructor fixes kind 1, whose get() casts source
     * back to ProfileProvider.
     */
    public ServiceProviderFactory(Object fragment, ServiceContainer.ProfileProvider source)
    {
        this.kind = 1;
        this.source = source;
    }

    public ServiceProviderFactory(javax.inject.Provider source, int kind)
    {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object get()
    {
        // Kind 0 needs a Braze provider, kind 1 a ProfileProvider, and any other kind a dagger.internal.SetFactory
        // that yields a Set. Any other source fails on the cast.
        switch (kind)
        {
            case 0:
                return new CatalogStateHolder((Braze) source.get(), new BrazeBannerMapper(9));

            case 1:
                HotspotManager manager = ((ServiceContainer.ProfileProvider) source).get();
                return new HotzoneRepository(manager);

            default:
                    return new CompositeAnalyticsTracker((Set) source.get());
        }
    }
}
