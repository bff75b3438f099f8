/*
 * Receives the result of a supplements subscription change made for isEnabled. Success copies that
 * value into the view model's state and emits ShowNothing. Failure rolls back the UI flag,
 * refreshes progress and state, then shows the error message.
 */
package com.evsanor.pressreader.android.ui

import app.subscriptions.SubscriptionManager

internal class NewOrderDialogCallback(
    val fragment: NewspaperViewModel,
    val isEnabled: Boolean
) : SubscriptionManager.ManageSubscriptionCallback {
    override fun onSuccess() {
        fragment.setState(fragment.state.flow.value.copy(isSupplementEnabled = isEnabled))
        fragment.dispatchEffect(NewOrderEffect.ShowNothing)
    }

    override fun onFailure(string: String) {
        // Stores the opposite of the requested value, undoing the toggle in uiState before state
        // is rebuilt from it.
        fragment.uiState.supplements.isEnabled = !isEnabled
        fragment.updateDownloadProgress()
        fragment.setState(fragment.state.flow.value.copy(isSupplementChecked = fragment.uiState.supplements.isChecked))
        fragment.dispatchEffect(NewOrderEffect.ShowErrorDialog(message = string))
    }

}
