/*
 * Applies the outcome of a subscription-management request to the owning view model; both
 * callbacks cast the store state to IssueScreenState without checking, so any other state type
 * throws.
 */
package com.evsanor.pressreader.android.ui

import app.callback.IssueScreenState
import app.subscriptions.SubscriptionManager

class ReaderCallback(val owner: NewspaperViewModel, val loadingEnabled: Boolean): SubscriptionManager.ManageSubscriptionCallback {
    override fun onFailure(message: String) {
        // Failure sets these flags to the inverse of loadingEnabled, while success uses
        // loadingEnabled itself.
        owner.uiState.loadingState.enabled = !loadingEnabled
        val state = owner.store.state.value as IssueScreenState
        owner.setState(state.copy(isSupplementVisible = !loadingEnabled))
        owner.loadServiceDetails()
        owner.dispatchEffect(NewOrderEffect.ShowNothing)
        owner.dispatchEffect(NewOrderEffect.ShowErrorDialog(message))
    }

    override fun onSuccess() {
        owner.dispatchEffect(NewOrderEffect.ShowNothing)
        val state = owner.store.state.value as IssueScreenState
        owner.setState(state.copy(isSupplementVisible = loadingEnabled, isSupplementEnabled = loadingEnabled))
    }
}
