/*
 * Bridges the subscription manager's callback to a suspended caller: failure resumes it with an
 * Exception carrying the message, and success resumes with the inverse of params.isSubscription.
 */
package app.factory2

import app.subscriptions.SubscriptionManager
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class DownloadCallback(
    val continuation: Continuation<Boolean>,
    val params: DownloadRequests.Params,
) : SubscriptionManager.ManageSubscriptionCallback {
    override fun onFailure(message: String) {
        continuation.resumeWithException(Exception(message))
    }

    override fun onSuccess() {
        continuation.resume(!params.isSubscription)
    }
}
