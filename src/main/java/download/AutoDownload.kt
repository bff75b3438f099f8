package download

import app.subscriptions.SubscriptionManager
import com.evsanor.pressreader.android.core.Service

/**
 * The order screen's auto-download switch: (un)subscribes the title to auto-delivery through
 * SubscriptionManager.manageSubscription and reports on the main thread whether it succeeded.
 */
object AutoDownload {

    @JvmStatic
    fun update(
        service: Service?,
        cid: String?,
        callback: (Boolean) -> Unit,
        deleteSupplements: Boolean,
        doCreate: Boolean,
        createSupplements: Boolean
    ) {
        SubscriptionManager.manageSubscription(service, cid, object : SubscriptionManager.ManageSubscriptionCallback {
            override fun onFailure(message: String?) = callback(false)

            override fun onSuccess() = callback(true)
        }, deleteSupplements, doCreate, createSupplements)
    }
}
