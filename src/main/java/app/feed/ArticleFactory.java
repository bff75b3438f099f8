/*
 * A Provider whose get builds a new DalraVanDataSource on each call, from a RemoteApi taken from
 * the wrapped provider and a token provider taken from settings.
 */
package app.feed;

import app.catalog2.ServiceProvider;
import app.data.OnlineTokenProvider;
import javax.inject.Provider;
import remote.RemoteApi;

public final class ArticleFactory implements Provider {
   public final Provider<RemoteApi> articleProvider;
   public final ServiceProvider settings;

   public ArticleFactory(Provider articleProvider, ServiceProvider settings) {
      this.articleProvider = articleProvider;
      this.settings = settings;
   }

   @Override
   public Object get() {
      RemoteApi remoteApi = this.articleProvider.get();
      // settings must yield an OnlineTokenProvider, or this cast throws ClassCastException.
      OnlineTokenProvider tokenProvider = (OnlineTokenProvider)this.settings.get();
      return new DalraVanDataSource(remoteApi, tokenProvider);
   }
}
