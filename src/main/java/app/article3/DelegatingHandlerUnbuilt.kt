// Branches of DelegatingHandler (app.article3) that no code in this part of the program constructs, kept verbatim.
package app.article3

import com.evsanor.pressreader.android.core.MainHandler
import adapters.ErrorReporter
import api.ApiRequests
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import catalog3.CatalogLoader
import download.IssueDownloader
import events.SettingsChangedEvent
import android.graphics.Bitmap
import images.ImageState
import images.ImageViewModel

class DelegatingHandlerUnbuilt {
    fun accept(value: Any?) {
        when (kind) {
            // Built only by app/radio2/SourceChangeListener.kt, which nothing constructs.
            19 -> {
                val bitmap = value as Bitmap
                val state = ImageState.Loaded(bitmap)
                (target as ImageViewModel).setState(state)
            }
            // Loads settings through the API; CyveVanHelper(cache) is kind 0, whose accept
            // saves the JSON through ConfigCache.save.
            0 -> {
                val response = value as SettingsChangedEvent
                val cache = target as ConfigCache
                val request = ApiRequests.load(response.settings)
                val saving = io.reactivex.internal.operators.single.SingleDoAfterSuccess(request, CyveVanHelper(cache))
                val onSuccess = ResultConsumer(0)
                val onError = com.facebook.appevents.ErrorLogConsumer(3)
                saving.subscribe(io.reactivex.internal.observers.ConsumerSingleObserver<Any?>(onSuccess, onError))
            }
            // A value that is not a Throwable fails the cast.
            1 -> (target as ErrorReporter).report(value as Throwable)
            17 -> {
                val loader = target as CatalogLoader
                val error = value as Throwable
                val logger = logging.Logger.Forest
                logger.tag("Catalog")
                logger.e(error)
                // Retry in a minute unless the loader was released
                if (!loader.isReleased) {
                    MainHandler.init()
                    // 60000 ms is one minute.
                    MainHandler.mainHandler.postDelayed(androidx.fragment.app.DispatchRunnable(5, loader), 60000L)
                }
                // Loading flags clear right away, whether or not a retry is posted.
                loader.isLoading = false
                loader.isRefreshing = false
            }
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

    fun apply(value: Any): Any? {
        return when (kind) {
            // Downloads the view's issue through the service named by its newspaper.
            14 -> {
                val forceReload = value as Boolean?
                val view = target as NewspaperView
                IssueDownloader()
                    .download(view.serviceManager.getService(view.newspaper.getServiceName()), view.issue, forceReload)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            }
        }
    }

    override fun g(x: Double): Double {
        return t1.e_2.b(target as t1.q_2, x)
    }
}
