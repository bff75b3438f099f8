package app.article3

import adapters.ErrorReporter

import android.graphics.Bitmap

import androidx.glance.appwidget.protobuf.h1_2

import api.ApiRequests

import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.core.catalog.CatalogFilters
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView

import catalog3.CatalogLoader
import download.IssueDownloader
import app.events.CatalogChangedEvent
import events.SettingsChangedEvent
import filters.FilterController
import images.ImageState
import images.ImageViewModel

import services.ServiceLocator

/**
 * Adapts callbacks to the Rx and color space function interfaces; [kind] selects the body
 * and [target] is the object or function it works on.
 */
@Suppress("UNCHECKED_CAST")
class DelegatingHandler(
    private val kind: Int,
    private val target: Any?
) : io.reactivex.functions.Consumer<Any>, io.reactivex.functions.Function<Any, Any>, io.reactivex.functions.BiConsumer<Any, Any>, io.reactivex.functions.Predicate<Any>, io.reactivex.functions.BiFunction<Any, Any, Any>, t1.i_2 {

    /**
     * Both arguments pass to target, which must be a two-argument function.
     */
    override fun accept(first: Any?, second: Any?) {
        (target as (Any?, Any?) -> Any?).invoke(first, second)
    }

    override fun accept(value: Any?) {
        when (kind) {
            // Loads settings through the API; CyveVanHelper(cache) is kind 0, whose accept
            // saves the JSON through ConfigCache.save.
            0 -> {
                val response = value as SettingsChangedEvent
                val cache = target as ConfigCache
                val request = ApiRequests.load(response.settings)
                val saving = q10.f_2(request, CyveVanHelper(cache))
                val onSuccess = ResultConsumer(0)
                val onError = com.facebook.appevents.k(3)
                saving.subscribe(io.reactivex.internal.observers.ConsumerSingleObserver<Any?>(onSuccess, onError))
            }
            // A value that is not a Throwable fails the cast.
            1 -> (target as ErrorReporter).report(value as Throwable)
            2 -> (target as (Any?) -> Any?).invoke(value)
            7 -> (target as (Any?) -> Any?).invoke(value)
            12 -> (target as (Any?) -> Any?).invoke(value)
            13 -> (target as (Any?) -> Any?).invoke(value)
            15 -> (target as (Any?) -> Any?).invoke(value)
            16 -> (target as (Any?) -> Any?).invoke(value)
            17 -> {
                val loader = target as CatalogLoader
                val error = value as Throwable
                val logger = logging.Logger.Forest
                logger.tag("Catalog")
                logger.e(error)
                // Retry in a minute unless the loader was released
                if (!loader.isReleased) {
                    h1_2.g()
                    // 60000 ms is one minute.
                    h1_2.b.postDelayed(androidx.fragment.app.g_2(5, loader), 60000L)
                }
                // Loading flags clear right away, whether or not a retry is posted.
                loader.isLoading = false
                loader.isRefreshing = false
            }
            19 -> {
                val bitmap = value as Bitmap
                val state = ImageState.Loaded(bitmap)
                (target as ImageViewModel).setState(state)
            }
            20 -> {
                value as CatalogChangedEvent
                val filters = target as FilterController
                filters.refresh(CatalogFilters.build(ServiceLocator.instance().catalogManager().items()))
            }
            22 -> (target as (Any?) -> Any?).invoke(value)
            25 -> (target as (Any?) -> Any?).invoke(value)
            28 -> (target as (Any?) -> Any?).invoke(value)
            else -> {
                val event = value as SettingsChangedEvent
                val view = target as ArticleDetailsView
                view.currentSettings = event.settings
                view.bind(view.content.item)
                // Binding always happens; refreshing only when the view is ready.
                if (view.isReady()) {
                    view.refresh()
                    view.updateViews()
                }
            }
        }
    }

    override fun apply(value: Any): Any? {
        return when (kind) {
            3 -> (target as (Any?) -> Any?).invoke(value)
            5 -> (target as (Any?) -> Any?).invoke(value)
            6 -> (target as (Any?) -> Any?).invoke(value)
            8 -> (target as (Any?) -> Any?).invoke(value)
            9 -> (target as (Any?) -> Any?).invoke(value)
            10 -> (target as (Any?) -> Any?).invoke(value)
            // Downloads the view's issue through the service named by its newspaper.
            14 -> {
                val forceReload = value as Boolean?
                val view = target as NewspaperView
                IssueDownloader()
                    .download(view.serviceManager.getService(view.newspaper.getServiceName()), view.issue, forceReload)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            }
            21 -> (target as (Any?) -> Any?).invoke(value)
            23 -> (target as (Any?) -> Any?).invoke(value)
            else -> (target as (Any?) -> Any?).invoke(value)
        }
    }

    override fun apply(first: Any?, second: Any?): Any? {
        return when (kind) {
            // Both branches make the same call.
            18 -> (target as (Any?, Any?) -> Any?).invoke(first, second)
            else -> (target as (Any?, Any?) -> Any?).invoke(first, second)
        }
    }

    override fun g(x: Double): Double {
        return t1.e_2.b(target as t1.q_2, x)
    }

    /**
     * target must be a function returning Boolean.
     */
    override fun test(value: Any): Boolean {
        return (target as (Any?) -> Boolean).invoke(value)
    }
}
