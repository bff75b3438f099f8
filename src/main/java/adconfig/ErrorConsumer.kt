package adconfig

import io.reactivex.functions.Consumer

/**
 * Error consumer of the ad config stream: hands each error to [logger].
 */
class ErrorConsumer(val logger: Consumer<Throwable>) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        logger.accept(error)
    }
}
