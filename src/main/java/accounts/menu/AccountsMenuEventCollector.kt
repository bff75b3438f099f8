/*
 * Collects one-shot menu events while the owner is resumed and turns each into an action. Reset
 * and EmailLogin open screens through the app's navigation controller, and ServiceUpdate changes
 * the selected service on a host fragment two levels up.
 */
package accounts.menu

import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.di5.AppContainer
import kotlinx.coroutines.flow.Flow

class AccountsMenuEventCollector(
    private val lifecycleOwner: LifecycleOwner,
    private val flow: Flow<AccountsMenuEvent>,
    private val menuFragment: AccountsMenuFragment,
) {
    /**
     * repeatOnLifecycle starts collecting each time the owner reaches RESUMED and cancels when it
     * drops below, so events emitted while paused are not handled here; the call suspends until
     * the owner is destroyed.
     */
    suspend fun collect() = lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        flow.collect { handleEvent(it) }
    }

    private fun handleEvent(event: AccountsMenuEvent) {
        when (event) {
            AccountsMenuEvent.Reset -> AppContainer.getInstance().getNavigationController().openPremiumLanding(menuFragment.findRouter(), bundleOf("is_long" to true))
            is AccountsMenuEvent.EmailLogin -> AppContainer.getInstance().getNavigationController().openAuthorization(
                menuFragment.findRouter(),
                bundleOf(
                    "is_skipping_to_email_login" to event.isSkippingToEmailLogin,
                    "toLocalStore" to true
                ),
                -1
            )

            is AccountsMenuEvent.ServiceUpdate -> {
                // The host is the grandparent fragment; a missing parent or a host that is not
                // AccountsMenuHost gives null, and the update is skipped.
                val accountHost = (menuFragment.parentFragment?.parentFragment as? AccountsMenuFragment.AccountsMenuHost)
                val currentService = accountHost?.getSelectedService()
                // Sets the service only when it differs, so a repeated ServiceUpdate for the
                // current service changes nothing.
                if (currentService != event.service && accountHost != null) {
                    accountHost.setSelectedService(event.service)
                }
            }
        }
    }


}
