/*
 * Reads and writes the onboarding status through the "onboarding" REST endpoint using RxJava
 * types. fetchOnboarding sends a GET and maps the "status" number in the JSON reply onto an
 * OnboardingStatus. updateStatus POSTs a status number to the same endpoint.
 */
package app.onboarding2

import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import app.di5.AppContainer
import io.reactivex.internal.operators.single.SingleMap
import io.reactivex.internal.operators.single.SingleOnErrorReturn

class OnboardingApi {

    fun fetchOnboarding(
        service: Service? = androidx.car.app.model.AppHelpers.a(),
        token: String? = null,
    ): io.reactivex.Single<OnboardingStatus> {
        // A null service, including an explicit null argument, falls back to AppHelpers.a() here.
        // The token is set on the request before get() is called.
        val response = RestRequest(service ?: androidx.car.app.model.AppHelpers.a(), "onboarding")
            .also { request ->
                request.accessToken = token
            }.get()
        return SingleMap(response.map { it.asJsonObject }) { json: JsonObject ->
            val value = json.get("status")?.asInt
            OnboardingStatus.entries.firstOrNull { it.value == value } ?: OnboardingStatus.UNKNOWN
        }.onErrorReturnItem(OnboardingStatus.UNKNOWN)
    }

    fun updateStatus(status: OnboardingStatus): io.reactivex.Completable {
        // Unlike fetchOnboarding, the target here is the app's current service, with the same
        // fallback when none is set. The body looks like {"status":1} for COMPLETED, and
        // ignoreElement drops the reply so callers see only completion or error.
        val currentService = AppContainer.getInstance().coreServiceManager.getCurrentService()
        val service = currentService ?: androidx.car.app.model.AppHelpers.a()
        val body = JsonObject().apply {
            addProperty("status", status.value)
        }
        return RestRequest(service, "onboarding")
            .also { request ->
                request.body = body.toString()
            }.post().ignoreElement()
    }
}
