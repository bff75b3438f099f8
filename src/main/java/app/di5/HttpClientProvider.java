/*
 * Returns a new MigrationSettings instance on every get, with no caching.
 */
package app.di5;

import app.service.MigrationSettings;
import javax.inject.Provider;

public final class HttpClientProvider implements Provider {
  @Override
  public final Object get() {
    return new MigrationSettings();
  }
}
