package bus

import io.reactivex.functions.Consumer
import logging.Logger

/** Steps shared by the app's Rx chains. */
object Observables {

    /**
     * A doOnError step that logs the failure under [tag] (e.g. "<service>/getImagesUrls" in app.data.ImageUrls);
     * the error itself goes on down the chain.
     */
    @JvmStatic
    fun logError(tag: String?): Consumer<Throwable> = Consumer { t ->
        Logger.tag(tag)
        Logger.e(t)
    }
}
