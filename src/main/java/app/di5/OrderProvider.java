/*
 * Creates a new BooksCacheReset on each get from three providers: the catalog provider's value,
 * the bookmark provider's value cast to ReaderSettings and the service factory's value cast to
 * DatabaseDao.
 */
package app.di5;

import app.books.BooksCacheReset;
import app.database.DatabaseDao;
import app.device.AppConfig;
import app.device.ReaderSettings;
import app.device.ServiceFactory;
import javax.inject.Provider;

public final class OrderProvider implements Provider {
  public final ServiceContainer.CatalogProvider accountProvider;

  public final ServiceContainer.BookmarkProvider settingsProvider;

  public final ServiceFactory sessionProvider;

  public OrderProvider(ModuleFlag dispatcher, ServiceContainer.CatalogProvider accountProvider, ServiceContainer.BookmarkProvider settingsProvider, ServiceFactory sessionProvider) {
    
    this.accountProvider = accountProvider;
    this.settingsProvider = settingsProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public final Object get() {
    // The casts run at get time, so a provider yielding another type fails here with
    // ClassCastException, not at construction.
    return new BooksCacheReset(accountProvider.get(), (ReaderSettings)settingsProvider.get(), (DatabaseDao)sessionProvider.get());
  }
}
