package app.billing

import app.data.TrialEligibilityRequests
import billing.BillingManager

/**
 * Holds the billing manager and trial eligibility requests together, with no behavior of its own.
 */
class BillingTrialState(
    val billingServiceFacade: BillingManager,
    val trialEligibilityService: TrialEligibilityRequests,
)
