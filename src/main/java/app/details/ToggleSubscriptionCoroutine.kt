/*
 * Runs one subscription request for a publication and suspends until the callback resumes the
 * continuation with a Boolean. That Boolean is then stored as isFollowing. isActionRunning is
 * cleared in the finally block, so it is reset even when the request throws or the coroutine is
 * cancelled.
 */
package app.details

import app.factory2.DownloadCallback
import app.factory2.DownloadRequests
import app.subscriptions.SubscriptionManager
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.flow.update

internal class ToggleSubscriptionCoroutine(private val viewModel: PublicationDetailsViewModel, private val subscribeRequest: DownloadRequests.Params) {
    suspend fun run() {
        try {
            // The request runs once, outside update, which may run its block again when the state
            // changes meanwhile.
            val updatedSubscriptionState = suspendCoroutine<Boolean> { continuation ->
                SubscriptionManager.manageSubscription(subscribeRequest.service, subscribeRequest.cid, DownloadCallback(continuation, subscribeRequest), false, subscribeRequest.isSubscription, false)
            }
            viewModel.mutableState.update { state ->
                state.copy(isFollowing = updatedSubscriptionState)
            }
        } finally {
            viewModel.mutableState.update { it.copy(isActionRunning = false) }
        }
    }
}
