package app.di3;

import dalmefen.Settings2;
import javax.inject.Provider;

import app.di5.AppComponent;
import app.di5.ViewModelFactory;

/**
 * Holds settings and a ViewModelFactory provider.
 */
public final class ProviderHolder {
   public Settings2 settings;
   public Provider<ViewModelFactory> provider;

   public static final class SourceProvider implements Provider {
      public final AppComponent source;

      public SourceProvider(AppComponent source) {
         this.source = source;
      }

      /**
       * Calls source.getContext() again on every get, without caching the result.
       */
      @Override
      public Object get() {
         return this.source.getContext();
      }
   }
}
