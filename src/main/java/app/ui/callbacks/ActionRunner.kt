package app.ui.callbacks

import app.data.ImageUrls
import app.di5.AppContainer
import com.evsanor.pressreader.android.NewspaperView
import io.reactivex.functions.Action
import publications.hub.SearchHubViewModel

/**
 * actionType 0 pauses the current NewspaperView item. Any other value fills a SearchHubViewModel
 * from the current service.
 */
internal class ActionRunner(
    private val actionType: Int,
    private val target: Any,
): Action {

    override fun run() {
        when (actionType) {
            0 -> {
                val host = target as NewspaperView
                with(host) {
                    currentItem!!.stopDownload()
                    currentItem!!.cleanInvalidFiles()
                    currentItem!!.resolveCacheDir()
                    currentItem!!.isPaused = true
                }
            }
            else -> {
                // Returns without touching the view model when there is no service. blockingGet
                // blocks the calling thread until each value arrives.
                val service = AppContainer.getInstance().coreServiceManager.currentService ?: return
                val query = ImageUrls.getThumbnailUrls(service).blockingGet() as String
                with(target as SearchHubViewModel) {
                    this.query = query
                    this.imageUrls = ImageUrls.getImageUrls(service).blockingGet() as String?
                }
            }
        }
    }
}
