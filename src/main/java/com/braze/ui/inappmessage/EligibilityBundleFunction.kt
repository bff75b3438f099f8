package com.braze.ui.inappmessage

import android.util.SparseArray
import app.di5.AppContainer
import app.trial.TrialPresenter
import app.util.EligibilityBundle
import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse
import com.evsanor.pressreader.android.core.Service

/**
 * A compiler-made function; [kind] names the call site (2, the only one built): the trial check's second step
 * (TrialPresenter.load): with the server's eligibility answer, the service's subscription plans are
 * loaded (with the answer's promo code) and bundled with it. The account would get unlimited access
 * when its service already holds a subscription; no store prices are known here, so the price list
 * is empty.
 */
class EligibilityBundleFunction(@JvmField val kind: Int, @JvmField val target: Any?, @JvmField val arg: Any?) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        val presenter = target as TrialPresenter
        val service = arg as Service
        val response = value as TrialEligibilityResponse
        val unlimited = AppContainer.getInstance().getSubscriptions().hasActiveSubscription(service)
        return presenter.userStore.fetchSubscriptions(service, response.promoCode)
            .map { subscriptions -> EligibilityBundle(SparseArray(), response, subscriptions, unlimited) }
    }
}
