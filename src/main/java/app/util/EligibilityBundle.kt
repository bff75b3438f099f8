package app.util

import android.util.SparseArray
import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse
import com.evsanor.pressreader.android.registration.Subscription

/**
 * The trial check's combined result (TrialPresenter.load), read by TrialEligibilityConsumer: the
 * server's eligibility answer, the subscriptions it offers and their localized store prices.
 */
class EligibilityBundle(
    @JvmField val response: TrialEligibilityResponse?,
    @JvmField val subscriptions: List<Subscription>?,
    @JvmField val prices: SparseArray<String>?
)
