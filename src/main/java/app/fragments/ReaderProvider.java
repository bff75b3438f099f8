/*
 * A javax.inject Provider that builds a new ArticleListViewModel on every get, from the values of
 * the two wrapped providers.
 */
package app.fragments;

import app.di2.AppServices;

public final class ReaderProvider implements javax.inject.Provider {

  public final AppServices.DatabaseProvider ioProvider;
  public final AppServices.SessionProvider coreProvider;

  public ReaderProvider(AppServices.DatabaseProvider ioProvider, AppServices.SessionProvider coreProvider) {
    this.ioProvider = ioProvider;
    this.coreProvider = coreProvider;
  }

  @Override
  public Object get() {
    // The casts throw ClassCastException if the providers return other types. No instance is
    // cached, so each call makes a new view model.
    return new ArticleListViewModel((io.ExceptionReporter) ioProvider.get(), (com.evsanor.pressreader.android.core.ServicesCache) coreProvider.get());
  }
}
