/*
 * One click listener serves three kinds of view, chosen by `type`. The constructor stores three
 * untyped arguments, and `onClick` casts them to the types that the chosen branch expects. A
 * caller must pass them in the right order for its type, or the cast fails at click time.
 * `PromoBannerProvider` builds type 0 with itself, a Context and a HomeTab.
 */
package app.trial

import app.actions.ArticleActionListener
import app.analytics3.AnalyticsListener
import android.content.Context
import android.os.Bundle
import android.view.View
import app.articlepreview.ArticleCardHolder
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.RegionsInfo
import app.articles.Comment
import catalog.filter.RegionFilterItem
import publications.hub.FilterDataSource
import publications.hub.StateOwner
import app.navigation2.Navigator2

class BannerClickListener: View.OnClickListener {

    /**
     * What `caller`, `param2` and `param3` hold depends on `type`; see the casts in `onClick`.
     */
    private var caller: Any? = null
    private var param2: Any? = null
    private var param3: Any? = null
    private var type = 0

    constructor(caller: Any?, param2: Any?, param3: Any?, type: Int) : super() {
        this.caller = caller
        this.param2 = param2
        this.param3 = param3
        this.type = type
    }

    override fun onClick(v: View?) {
        // type 0: promo banner, 1: article text selection, other: region filter
        when (type) {
            0 -> {
                val provider = caller as PromoBannerProvider
                val context = param2 as Context
                val tab = param3 as AnalyticsListener.HomeTab

                // Finds the router from the clicked view's Context, then opens the request screen
                // with an empty Bundle.
                val host = Navigator2.HostLookup.findRouter(context);
                provider.router.openRequestFragment(host, Bundle(), -1)

                // Logs Proceed after navigation starts. This pairs with the Presented event that
                // `PromoBannerProvider` logs when it builds the card.
                provider.analyticsTracker.onCardAction(AnalyticsListener.CardType.Personalization, AnalyticsListener.CardAction.Proceed, tab)
            }
            1 -> {
                val parent = caller as ArticleCardHolder
                val connector = param2 as ArticleActionListener
                // A null comment is allowed and sends a null post id. If the card has no current
                // article, the click does nothing.
                var selection = param3 as Comment?
                connector.onArticleTextSelected(parent.currentModel?.article
                    ?: return,
                    selection?.postId)
            }
            else -> {
                // A null `RegionsInfo` makes the click do nothing.
                val info = caller as RegionsInfo?
                if (info != null) {
                    val owner: StateOwner = param2 as FilterDataSource
                    val selection = owner.stateLiveData
                    val filter = param3 as NewspaperFilter
                    // This branch needs a non-null view, because the view is passed into the
                    // filter item.
                    selection.setValue(RegionFilterItem(filter, info, v!!))
                    // The item is set and then cleared straight away, so the stored value does not
                    // stay on the selected region.
                    owner.stateLiveData.setValue(null)
                }
            }
        }
    }
}
