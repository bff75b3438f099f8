package subscription

import android.app.Activity
import app.background.PopupsDialog
import com.evsanor.pressreader.android.core.Service

/**
 * Carries out the subscription behaviour the server names for an issue of an unsubscribed trial
 * account (the order's "subscription-behaviour"): the service's popups page shows its invalid
 * subscription dialog with it; [listener] runs when that dialog is dismissed.
 */
class SubscriptionBehaviourHandler(
    private val activity: Activity,
    @JvmField var listener: Runnable?,
    private val service: Service?
) {

    fun handle(behaviour: String?) {
        val dialog = PopupsDialog(activity, null, service)
        dialog.dismissCallback = listener
        dialog.showInvalidSubscription(behaviour)
    }
}
