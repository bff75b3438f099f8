package app.callback

import com.evsanor.pressreader.android.ui.NewspaperViewModel
import app.data.ProfileRequests
import io.reactivex.functions.Action as CompletionAction
import app.subscriptions.SubscriptionManager

class DeferredTask(val kind: Int, val target: Any?) : CompletionAction {

    override fun run() {
        when (kind) {
            0 -> (target as NewspaperViewModel).run {
                val state = uiState.subscriptionState
                // The profile is filled only once, preferring the cached user profile over a
                // request.
                if (state.profile == null) {
                    val service = state.service
                    state.profile = service.userProfile ?: ProfileRequests.loadProfile(service)
                }
                // Recomputed on every run, even when the profile was already set.
                state.hasSubscription = SubscriptionManager.findSubscription(state.service, state.cid) != null
                // Only a main publication checks supplements. With no supplements, the flag keeps
                // its earlier value.
                if (!uiState.newspaper.isSupplement()) {
                    val supplements = uiState.mSupplements
                    if (supplements.isNotEmpty()) {
                        // stays true only while every supplement has a subscription
                        state.allSupplementsSubscribed = true
                        for (supplement in supplements) {
                            val subscribed = state.allSupplementsSubscribed &&
                                    SubscriptionManager.findSubscription(state.service, supplement.cid) != null
                            state.allSupplementsSubscribed = subscribed
                            if (!subscribed) break
                        }
                    }
                }
            }
            else -> (target as (Boolean) -> Any?).invoke(true)
        }
    }
}
