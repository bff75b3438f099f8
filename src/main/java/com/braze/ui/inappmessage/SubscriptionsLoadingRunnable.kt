package com.braze.ui.inappmessage

import app.subscriptions.SubscriptionManager
import app.ui2.Resource

/**
 * A compiler-made Runnable; [kind] names the call site (1, the only one built): posted on the main
 * thread when a subscriptions sync starts (SubscriptionRefreshTask, SubscriptionManager's order
 * change), it marks the shared subscriptions observable as loading, keeping the list it holds.
 */
class SubscriptionsLoadingRunnable(@JvmField val kind: Int) : Runnable {

    override fun run() {
        val sink = SubscriptionManager.subscriptionsObservable
        sink.value?.let { sink.onNext(Resource.loading(it)) }
    }
}
