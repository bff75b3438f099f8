/*
 * Reacts to a toggle of the auto-download switch by marking the view model's pending order as
 * purchased or not and asking SubscriptionManager to change that subscription. While the shared
 * boolean ref holds true, toggles are ignored, and with no pending order nothing is sent, though
 * the loading indicator is still shown.
 */
package app.localstore

import android.widget.CompoundButton
import app.subscriptions.SubscriptionManager
import kotlin.jvm.internal.Ref
import publications.hub.HubViewModel2
import publications.hub.LoadCallback

class AutoDownloadCheckedListener(
        private val ignoreEvents: Ref.BooleanRef,
        private val viewModel: HubViewModel2
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (!ignoreEvents.element) {
            viewModel.apply {
                // Read before the subscription call, so hasHub reflects whether the hub already
                // had items at the moment of the tap.
                val hadNoHubItemsBeforeClick = hubItems.value.isNullOrEmpty()
                val hasHub = !hadNoHubItemsBeforeClick
                isLoadingVisible.postValue(true)
                pendingDetails?.also { order ->
                    order.purchased = isChecked
                    viewModel.updateSubscribeButton()
                    // The fourth argument is true only when unchecking with hub items present, and
                    // order.purchased already equals isChecked here.
                    SubscriptionManager.manageSubscription(
                            order.service,
                            order.issueCode,
                            LoadCallback(
                                    viewModel,
                                    isChecked,
                                    hasHub,
                                    order),
                            !isChecked && hasHub,
                            order.purchased,
                            false
                    )
                }
            }
        }
    }
}
