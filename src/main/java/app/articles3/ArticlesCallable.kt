package app.articles3

import app.subscriptions.SubscriptionManager
import subscription.AutoDeliverySubscription
import java.io.IOException
import java.util.concurrent.Callable

/**
 * Background work of the auto-delivery screen. Kind 0: deletes the subscription on the server and
 * then locally (SubscriptionManager.deleteLocal, supplements kept); a failed delete ends in an
 * error, so the row stays in the list.
 */
class ArticlesCallable(@JvmField val kind: Int, @JvmField val subscription: AutoDeliverySubscription) : Callable<Any?> {

    override fun call(): Any? {
        if (!SubscriptionManager.deleteLocal(subscription, false, false)) {
            throw IOException("Deleting auto-delivery subscription ${subscription.subscriptionId} failed")
        }
        return null
    }
}
