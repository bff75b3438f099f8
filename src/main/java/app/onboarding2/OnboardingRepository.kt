/*
 * Carries the onboarding status over between two accounts, as a ServiceFactory. create fetches the
 * status for the from token and for the given service, combines the two with zip, and lets
 * StatusMerger choose one according to strategy. The chosen status is then posted with
 * updateStatus.
 */
package app.onboarding2

import com.evsanor.pressreader.android.core.Service
import app.service.MigrationStrategy
import app.service.ServiceFactory
import io.reactivex.internal.operators.single.SingleFlatMapCompletable

class OnboardingRepository(val strategy: MigrationStrategy) : ServiceFactory {

    override fun create(service: Service?, from: String): io.reactivex.Completable {
        val fromStatus = OnboardingApi().fetchOnboarding(token = from)
        val toStatus = OnboardingApi().fetchOnboarding(service = service)
        val merger = StatusMerger(repository = this)
        // Both fetches turn errors into UNKNOWN, so the zip receives a value from each side.
        val merged = io.reactivex.Single.zip(fromStatus, toStatus) { first: OnboardingStatus, second: OnboardingStatus ->
            merger(first, second)
        }
        return SingleFlatMapCompletable(merged) { status: OnboardingStatus ->
            OnboardingApi().updateStatus(status)
        }
    }
}
