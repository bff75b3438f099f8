package app.di5;

import dagger.internal.MapProviderFactory;
import javax.inject.Provider;
import java.util.Map;

/**
 * Each get wraps the map of view model providers in a new ViewModelFactory.
 */
public final class ProviderMapFactory implements Provider {
  public final Map providers;

  public ProviderMapFactory(MapProviderFactory mapFactory) {
    
    this.providers = mapFactory.get();
  }

  public ProviderMapFactory(Map providers) {
    this.providers = providers;
  }

  @Override
  public final Object get() {
    Map creatorMap = providers;
    return new ViewModelFactory(creatorMap);
  }
}
