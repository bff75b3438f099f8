package rx

import com.evsanor.pressreader.android.core.net.exception.JsonException
import com.evsanor.pressreader.android.core.net.exception.ResponseException
import io.reactivex.Single

/**
 * Compiler-merged lambda of the rx steps, selected by [kind].
 * 2: the error step of a remote call (Throwable -> SingleSource), the same as app.network.mapHttpErrors: an error
 * status of the REST call (JsonException) reaches the subscriber as a ResponseException with its code and message;
 * other errors pass unchanged.
 */
class RxLambda(@JvmField val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = when (kind) {
        2 -> {
            val error = value as Throwable
            Single.error<Any?>(if (error is JsonException) ResponseException(error.statusCode, error.message) else error)
        }
        else -> throw IllegalArgumentException("kind $kind")
    }
}
