/*
 * Handles a click in one of three ways chosen by kind, casting first, second and third to whatever
 * that kind expects. Kind 0 cancels an article card's running service or requests radio for its
 * article. Kind 1 may open the premium landing and reports a premium-trial card action. Any other
 * kind publishes a country filter item built from a category list.
 */
package app.articlepreview

import app.actions.ArticleActionListener
import app.analytics3.AnalyticsListener
import android.content.Context
import android.os.Bundle
import android.view.View
import catalog3.Category
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItem
import app.articles.Comment
import app.di5.AppContainer
import catalog.filter.CountryListFilterItem
import publications.hub.FilterDataSource
import app.navigation2.Navigator2
import app.catalog.callbacks.PromoBannerProvider
import app.articles4.ServiceUtils

class ClickHandler(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                // If the arguments don't match the kind, the click throws ClassCastException;
                // construction doesn't check them.
                val holder = first as ArticleCardHolder
                val listener = second as ArticleActionListener
                if (!ServiceUtils.isServiceIdle(holder.currentService)) {
                    listener.onCancel()
                } else {
                    // When the service is idle but the holder has no current model or article, the
                    // click does nothing.
                    holder.currentModel?.article?.let { listener.onRadioRequested(it, third as Comment) }
                }
            }

            1 -> {
                val context = second as Context
                val provider = (first as PromoBannerProvider)
                val router = Navigator2.HostLookup.findRouter(context)
                if (AppContainer.getInstance().appConfiguration.premium.useLongLanding) {
                    AppContainer.getInstance().newsFeedService.openPremiumLanding(router, Bundle().apply {
                        putBoolean("is_long", true)
                    })
                }
                // The analytics event is sent whether or not the landing was opened.
                provider.analyticsTracker.onCardAction(
                    AnalyticsListener.CardType.PremiumTrial,
                    AnalyticsListener.CardAction.Proceed,
                    third as AnalyticsListener.HomeTab
                )
            }

            else -> {
                (first as List<Category>?)?.let { categories ->
                    (second as FilterDataSource).run {
                        stateLiveData.setValue(CountryListFilterItem(
                            third as NewspaperFilter,
                            categories.map { HubItem.Category(it) },
                            view!!
                        ))
                        // Setting null right after the item means stateLiveData holds the filter
                        // item only during that first setValue call. When first is null, neither
                        // call runs.
                        stateLiveData.setValue(null)
                    }
                }
            }
        }
    }
}
