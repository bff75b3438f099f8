package handlers

import io.reactivex.Single

/**
 * Logs a failed upload and lets the stream go on (kind 2: BookRepository's progress upload in
 * NewerProgressLambda, which emits the remote progress whether or not the upload went through).
 */
class ErrorLogHandler(@JvmField val kind: Int) : (Throwable) -> Single<Unit> {
    override fun invoke(error: Throwable): Single<Unit> {
        logging.Logger.e(error)
        return Single.just(Unit)
    }
}
