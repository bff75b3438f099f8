/*
 * Wraps the ServicesCache from the PressReader provider in a new CoreHolder each time get is
 * called; the cache is read at call time, not at construction.
 */
package app.di5;

import com.evsanor.pressreader.android.core.ServicesCache;
import app.services2.CoreHolder;
import javax.inject.Provider;

public final class ServiceProvider implements Provider {
  public final ServiceContainer.PressReaderProvider accountSource;

  public ServiceProvider(ModuleFlag module, ServiceContainer.PressReaderProvider accountSource) {
    
    this.accountSource = accountSource;
  }

  @Override
  public final Object get() {
    ServicesCache manager = accountSource.get();
    return new CoreHolder(manager);
  }
}
