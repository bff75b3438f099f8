/*
 * One provider class that builds one of three objects depending on providerId, taking its inputs
 * from two wrapped providers. Ids 0 and 1 pick ReaderServices and SearchViewModel; any other
 * value, such as 2 or -1, falls to FeaturedContentRemoteDataSource.
 */
package app.di5;

import app.article3.ProviderFactory;
import app.catalog.cache.PublicationsSearchViewModel2;
import app.data.OnlineTokenProvider;
import app.device.AppConfig;
import app.device.DeviceIdentifier;
import app.featured.api.FeaturedApi;
import app.search3.SearchViewModel;
import app.services2.ReaderServices;
import com.evsanor.pressreader.android.core.ServicesCache;
import featured.FeaturedContentRemoteDataSource;
import javax.inject.Provider;

public final class SwitchingProvider implements Provider {
  public final int providerId;

  public final Provider firstDependency;

  public final Provider secondDependency;

  public SwitchingProvider(Provider firstDependency, Provider secondDependency, int providerId) {

    this.providerId = providerId;

    this.firstDependency = firstDependency;
    this.secondDependency = secondDependency;
  }

  @SuppressWarnings("unchecked")
  @Override
  public final Object get() {
    // Each branch casts the dependencies to the types it expects, so pairing an id with the wrong
    // providers fails with ClassCastException only when get runs.
    switch (providerId) {
        case 0:
        return new ReaderServices(((ServiceContainer.PressReaderProvider) firstDependency).get(), ((ServiceContainer.ReaderProvider) secondDependency).get());
        case 1:
        return new SearchViewModel((PublicationsSearchViewModel2)((ProviderFactory) firstDependency).get(), ((ServiceContainer.CatalogProvider) secondDependency).get());
        default:
        return new FeaturedContentRemoteDataSource((FeaturedApi)this.firstDependency.get(), (OnlineTokenProvider) secondDependency.get());
      }
    }

  /**
   * Fixes providerId at 0, so get always builds ReaderServices from these two typed providers.
   */
  public SwitchingProvider(ModuleFlag moduleFlag, ServiceContainer.PressReaderProvider firstDependency, ServiceContainer.ReaderProvider secondDependency) {
    this.providerId = 0;
    this.firstDependency = firstDependency;
    this.secondDependency = secondDependency;
  }
  }
