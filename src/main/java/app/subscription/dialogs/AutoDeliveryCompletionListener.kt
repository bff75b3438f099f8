package app.subscription.dialogs

import app.ui2.DialogHost
import subscription.AutoDeliverySubscription

/**
 * The Yes of the auto-delivery unsubscribe question, run once a connection exists: the fragment's
 * view model deletes the subscription.
 */
class AutoDeliveryCompletionListener(
    private val fragment: AutoDeliveryFragment,
    private val subscription: AutoDeliverySubscription
) : DialogHost.CompletionListener {
    override fun onComplete() {
        fragment.viewModel.deleteItem(subscription)
    }
}
