package app.network

import com.evsanor.pressreader.android.core.net.exception.JsonException
import com.evsanor.pressreader.android.core.net.exception.ResponseException
import io.reactivex.Single

/**
 * An error status of the REST call (RequestCallable's JsonException: the status code and the
 * server's message) reaches the subscriber as a ResponseException with that code and message;
 * other errors pass unchanged.
 */
fun <T> Single<T>.mapHttpErrors(): Single<T> = onErrorResumeNext { error: Throwable ->
    Single.error<T>(if (error is JsonException) ResponseException(error.statusCode, error.message) else error)
}
