package migration

import com.evsanor.pressreader.android.core.Service

/**
 * Moves the state kept under the account token `from` to service (run when the user signs in to
 * another account).
 */
interface ServiceFactory {
    fun create(service: Service?, from: String): io.reactivex.Completable
}
