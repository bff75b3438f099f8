/*
 * Error callback for one service's subscription-status request. It turns the error into a
 * connection-error Resource through the owner's context and pushes it into that service's subject,
 * so the subject's subscribers see the failure.
 */
package app.repository

import app.arguments.toConnectionErrorFromContext
import app.ui2.Resource
import app.ui2.SubscriptionInfo
import com.evsanor.pressreader.android.core.Service
import io.reactivex.subjects.BehaviorSubject

internal class ErrorReporter(
    private val owner: ServiceResultCache,
    private val service: Service,
    private val result: BehaviorSubject<Resource<SubscriptionInfo>>
) : (Throwable?) -> Unit {

    override operator fun invoke(error: Throwable?) {
        // Only report while the service is still tracked.
        if (owner.resultsByService.containsKey(service)) {
            // RxJava error callbacks get non-null throwables, so the !! holds when this runs as an
            // onError handler.
            val errorResource = owner.context.toConnectionErrorFromContext(error!!)
            @Suppress("UNCHECKED_CAST")
            result.onNext(errorResource as Resource<SubscriptionInfo>)
        }
    }
}
