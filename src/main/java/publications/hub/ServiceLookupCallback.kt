package publications.hub

import io.reactivex.schedulers.Schedulers
import app.callbacks2.CallbackRouter
import io.reactivex.Observable
import app.trial.EligibilityResult
import com.evsanor.pressreader.android.core.Service

/**
 * Kind 0 turns a [Service] into a request that is subscribed on
 * [Schedulers.computation]; any other kind rebuilds the hub items.
 */
class ServiceLookupCallback(
    private val owner: HubViewModel,
    private val kind: Int,
) : Function1<Any?, Any?> {
    override fun invoke(event: Any?): Any? {
        return if (kind == 0) {
            val service = event as Service
            // Route kind 5 carries the owner and the service into the request.
            val router = CallbackRouter(5, owner, service)
            // The request is only built and scheduled here. Nothing runs until the caller
            // subscribes.
            io.reactivex.Completable.create(router).subscribeOn(Schedulers.computation())
        } else {
            // The eligibility result is not read. Its arrival only triggers a rebuild.
            val result = event as EligibilityResult
            owner.buildHubItems()
            Unit
        }
    }
}
