package app.di5;

import dagger.internal.MapFactory;
import javax.inject.Provider;
import java.util.Map;

/**
 * Each get wraps the MapFactory's map in a new ViewModelFactory.
 */
public final class ProviderMapFactory implements Provider {
  public final MapFactory mapFactory;

  public ProviderMapFactory(MapFactory mapFactory) {
    
    this.mapFactory = mapFactory;
  }

  @Override
  public final Object get() {
    Map creatorMap = (Map) mapFactory.map;
    return new ViewModelFactory(creatorMap);
  }
}
