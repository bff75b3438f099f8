package app.callbacks6

import android.view.View
import app.di5.AppContainer
import app.account3.ContextBottomSheet
import com.evsanor.pressreader.android.core.catalog.Publication2
import contextutils.ActivityUtils
import io.reactivex.internal.functions.Functions as Callbacks
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import sourcesearch.OpenPublicationConsumer
import app.search.SourceItem

/**
 * An [android.view.View.OnClickListener] that runs one of several actions, chosen by [actionId].
 */
class ClickActionListener(
        val actionId: Int,
        val target: Any?,
        val argument: Any?
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (actionId) {
            2 -> {
                // Collapses the card and logs the title before loading. The result is delivered on
                // the main thread.
                val controller = (target as SourceItem).controller
                controller.cardView.collapse()
                val analytics = AppContainer.getInstance().analytics
                val activity = ActivityUtils.Lookup.findActivity(controller.cardView.context)
                val publication = argument as Publication2
                analytics.logEvent(activity, "title", publication.getTitle())
                val request = AppContainer.getInstance().publicationsRepository
                        .loadPublication(publication.id)
                        .observeOn(AndroidSchedulers.mainThread())
                val onLoaded = OpenPublicationConsumer(controller, publication)
                val onError = Callbacks.ON_ERROR_MISSING
                request.subscribe(ConsumerSingleObserver<Any?>(onLoaded, onError))
            }
            else -> {
                (target as () -> Any?).invoke()
                (argument as ContextBottomSheet).dismiss()
            }
        }
    }
}
