package app.callback

import com.evsanor.pressreader.android.ui.NewspaperViewModel
import app.data.ProfileRequests
import app.subscriptions.SubscriptionManager

// Branches of DeferredTask's kind switch that no code in this part of the program constructs, kept verbatim.
// kind 0 (newspaper view model subscription state); built: 8, the else (SearchSuggestionsListener)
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
