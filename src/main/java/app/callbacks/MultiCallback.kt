/*
 * Adapts one stored target to several RxJava functional interfaces, a tab-configuration strategy
 * and a hotspot status callback, so one instance can fill any of those roles. Each override casts
 * target to the type it needs and forwards its arguments, so a mismatched target throws
 * ClassCastException only when that method runs. Only the one-argument accept and apply read kind.
 */
package app.callbacks

import android.content.Context
import app.callback.PairPredicate
import app.repository.CachedConfigCallback
import app.hotspot3.HotspotManager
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
        // A target result that is not a Boolean throws ClassCastException here.
        return (target as PairPredicate).invoke(param1, param2) as Boolean
    }

    override fun onConfigureTab(
        tab: TabLayout.Tab,
        position: Int
    ) {
        val adapter = target as SearchPagerAdapter
        val resources = (adapter.host as Context).resources
        // position indexes the adapter's sections in iteration order, e.g. position 0 takes the
        // first section; a position past the end throws IndexOutOfBoundsException.
        val page = adapter.sections.toList()[position]
        // As an expression with no else, this when must cover every section, so a new section
        // needs a title branch here to compile.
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
        // Every kind except 1, including unlisted ones via else, passes param1 unchanged; branches
        // differ only in casting target to DispatchLambda or to a function type.
        when (kind) {
            0 -> (target as DispatchLambda).invoke(param1)
            1 -> {
                // Kind 1 expects param1 to be a Throwable; the dialog's progress is dismissed
                // before the error is shown.
                val error = param1 as Throwable
                val presenter = target as CollectionBookmarkDialog
                presenter.dismissProgress()
                presenter.showError(error)
            }
            4 -> (target as (Any?) -> Any?).invoke(param1)
            6 -> (target as DispatchLambda).invoke(param1)
            7 -> (target as (Any?) -> Any?).invoke(param1)
            8 -> (target as DispatchLambda).invoke(param1)
            12 -> (target as DispatchLambda).invoke(param1)
            25 -> (target as (Any?) -> Any?).invoke(param1)
            26 -> (target as (Any?) -> Any?).invoke(param1)
            27 -> (target as (Any?) -> Any?).invoke(param1)
            else -> (target as DispatchLambda).invoke(param1)
        }
    }

    override fun test(
        param1: Any
    ): Boolean {
        // Ignores kind; the target's result must be a Boolean or the cast throws.
        return (target as DispatchLambda).invoke(param1) as Boolean
    }

    override fun apply(
        param1: Any
    ): Any? {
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
