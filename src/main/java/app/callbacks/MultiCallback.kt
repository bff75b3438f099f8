package app.callbacks

import android.content.Context
import android.util.Pair
import app.analytics.BrazeAnalytics
import app.callback.PairPredicate
import app.repository.CachedConfigCallback
import app.features.FeatureController
import app.hotspot3.HotspotManager
import logging.Logger
import app.refresh.Refresher
import app.venues.Hotspot
import app.callbacks4.CollectionBookmarkDialog
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.publications.adapter.SearchPagerAdapter

/**
 * Shared callback that forwards each call to [target]; [kind] selects how the target is used.
 */
class MultiCallback(
    val kind: Int,
    val target: Any
) : io.reactivex.functions.Consumer<Any>,
    io.reactivex.functions.Function<Any, Any?>,
    io.reactivex.functions.BiConsumer<Any?, Any?>,
    HotspotManager.StatusCallback,
    io.reactivex.functions.BiFunction<Any, Any, Any>,
    TabLayoutMediator.TabConfigurationStrategy,
    io.reactivex.functions.Predicate<Any>
{
    override fun accept(
        param1: Any?,
        param2: Any?
    ) {
        (target as CachedConfigCallback).invoke(param1, param2)
    }

    override fun apply(
        param1: Any,
        param2: Any
    ): Any {
        // The predicate must return a Boolean; any other value throws ClassCastException here.
        return (target as PairPredicate).invoke(param1, param2) as Boolean
    }

    override fun onConfigureTab(
        tab: TabLayout.Tab,
        position: Int
    ) {
        val adapter = target as SearchPagerAdapter
        val resources = (adapter.host as Context).resources
        // position indexes the adapter's pages in iteration order, and a position past the last
        // page throws.
        val page = adapter.sections.toList()[position]
        // This when covers every Page, so a new page will not compile until it gets a title here.
        val titleRes = when (page) {
            SearchPagerAdapter.SearchSection.All -> R.string.all
            SearchPagerAdapter.SearchSection.Publications -> R.string.local_store_title
            SearchPagerAdapter.SearchSection.Articles -> R.string.stories
            SearchPagerAdapter.SearchSection.Interests -> R.string.userinterests_title
            SearchPagerAdapter.SearchSection.Books -> R.string.books
        }
        tab.setText(resources.getString(titleRes))
    }

    override fun accept(
        param1: Any
    ) {
        // kind picks the target's type, and a mismatched target throws ClassCastException. Kinds
        // not listed go to DispatchLambda.
        when (kind) {
            0 -> (target as DispatchLambda).invoke(param1)
            1 -> {
                val error = param1 as Throwable
                val presenter = target as CollectionBookmarkDialog
                // The presenter is reset before the new error is shown.
                presenter.dismissProgress()
                presenter.showError(error)
            }
            4 -> (target as (Any?) -> Any?).invoke(param1)
            6 -> (target as DispatchLambda).invoke(param1)
            7 -> (target as (Any?) -> Any?).invoke(param1)
            8 -> (target as DispatchLambda).invoke(param1)
            12 -> (target as DispatchLambda).invoke(param1)
            13 -> {
                val hotspot = (param1 as Pair<*, *>).first as Hotspot
                val currentUser = (target as BrazeAnalytics).braze.currentUser
                // Nothing is recorded when there is no current user.
                if (currentUser != null) {
                    val id = hotspot.id
                    // A null or empty id or category is sent as "0", so both attributes are always
                    // set together.
                    val hotspotId = if (id == null || id.length == 0) "0" else id
                    val category = hotspot.category
                    val hotspotCategory = if (category != null && category.length != 0) category else "0"
                    currentUser.setCustomUserAttribute("HotspotID", hotspotId)
                    currentUser.setCustomUserAttribute("HotspotCategory", hotspotCategory)
                }
            }
            17 -> {
                val controller = target as FeatureController
                // Each call reapplies the flag's current state, so the controller follows the flag
                // on every call.
                if (controller.config.flag.isEnabled()) {
                    controller.enable()
                } else {
                    controller.disable()
                }
            }
            21 -> {
                val refresher = target as Refresher
                // Refresh failures are logged and swallowed, so they never reach the caller.
                try {
                    refresher.refresh()
                } catch (e: Throwable) {
                    Logger.log(e)
                }
            }
            25 -> (target as (Any?) -> Any?).invoke(param1)
            26 -> (target as (Any?) -> Any?).invoke(param1)
            27 -> (target as (Any?) -> Any?).invoke(param1)
            else -> (target as DispatchLambda).invoke(param1)
        }
    }

    override fun test(
        param1: Any
    ): Boolean {
        return (target as DispatchLambda).invoke(param1) as Boolean
    }

    override fun apply(
        param1: Any
    ): Any? {
        // Kinds not listed fall through to DispatchLambda, the same as 5, 20, 22 and 24.
        return when (kind) {
            5 -> (target as DispatchLambda).invoke(param1)
            10 -> (target as (Any?) -> Any?).invoke(param1)
            11 -> (target as (Any?) -> Any?).invoke(param1)
            15 -> (target as (Any?) -> Any?).invoke(param1)
            19 -> (target as (Any?) -> Any?).invoke(param1)
            20 -> (target as DispatchLambda).invoke(param1)
            22 -> (target as DispatchLambda).invoke(param1)
            24 -> (target as DispatchLambda).invoke(param1)
            else -> (target as DispatchLambda).invoke(param1)
        }
    }
}
