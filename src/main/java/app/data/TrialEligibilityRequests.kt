/*
 * Groups trial-eligibility helpers around the services cache. One clears the eligibility cached on
 * every known service. The other sends a GET to the eligibility endpoint for a service and maps
 * the reply through an ErrorHandler that wraps a SwitchFunction. Any failure resolves to a
 * default-constructed TrialEligibilityResponse, so subscribers never receive an error.
 */
package app.data

import app.callbacks.ErrorHandler
import app.callbacks.SwitchFunction
import io.reactivex.internal.operators.single.SingleMap
import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServicesCache
import com.evsanor.pressreader.android.core.net.RestRequest

class TrialEligibilityRequests(@JvmField val serviceManager: ServicesCache) {

    /** Drops the trial eligibility the services hold (the account was deleted): it is asked again. */
    fun forgetTrialNotifications() {
        for (service in serviceManager.getAllServices()) {
            service.trialEligibility = null
        }
    }

    companion object {

        @JvmStatic
        fun checkTrialEligibility(service: Service?): io.reactivex.Single<Any?> {
            return SingleMap<Any?, Any?>(RestRequest(service, "subscriptions/trial/eligibility").get(),
                    ErrorHandler(14, SwitchFunction(8, service)))
                    .onErrorReturnItem(TrialEligibilityResponse())

        }

    }
}
