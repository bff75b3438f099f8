package app.landalix

import app.data.TrialEligibilityRequests
import com.evsanor.pressreader.android.core.Service

/** The trial-eligibility request for [service], asked through the repository's eligibility service. */
fun TrialEligibilityRequests.checkTrialEligibility(service: Service): io.reactivex.Single<Any?> =
    TrialEligibilityRequests.checkTrialEligibility(service)
