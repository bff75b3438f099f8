/*
 * Deferred banner bind: the constructor captures a BannersViewHolder and six values, and each
 * invoke replays them into one bindArticle call.
 */
package app.home.holders;

import com.evsanor.pressreader.android.core.Service;

import app.feed.item.PlaceholderItem;
import app.actions.ArticleActionListener;
import app.article.ui.PickerSizing;
import app.search2.FeedSource;
import app.theme.ArticleTheme;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/**
 * Holds everything needed for one banner bind. invoke passes the six captured values to
 * banners.bindBanners and always returns Unit.INSTANCE.
 */
public final class ServiceAction implements Function0<Object> {
   public final ArticleActionListener viewModel;
   public final PickerSizing navigator;
   public final BannersViewHolder banners;
   public final Service service;
   public final ArticleTheme dataSource;
   public final PlaceholderItem catalogRepository;
   public final FeedSource scope;

   /**
    * The constructor takes its arguments in a different order from the one invoke passes them in
    * (service, catalogRepository, viewModel, dataSource, navigator, scope). Keep both in step when
    * adding a parameter.
    */
   public ServiceAction(BannersViewHolder banners, Service service, PlaceholderItem catalogRepository, ArticleActionListener viewModel, ArticleTheme dataSource, PickerSizing navigator, FeedSource scope) {
      this.banners = banners;
      this.service = service;
      this.catalogRepository = catalogRepository;
      this.viewModel = viewModel;
      this.dataSource = dataSource;
      this.navigator = navigator;
      this.scope = scope;
   }

   @Override
   public Object invoke() {
      // Runs on every invoke, so calling twice binds twice with the same captured values.
      this.banners.bindArticle(this.service, this.catalogRepository, this.viewModel, this.dataSource, this.navigator, this.scope);
      return Unit.INSTANCE;
   }
}
