/*
 * Closed set of account-menu actions: an email login with a skip flag, a service update carrying a
 * Service, and a data-free reset.
 */
package accounts.menu

import app.base.viewmodel.Action
import com.evsanor.pressreader.android.core.Service

sealed interface AccountsMenuEvent : Action {
    data class EmailLogin(
        val isSkippingToEmailLogin: Boolean,
    ) : AccountsMenuEvent
    data class ServiceUpdate(
        val service: Service,
    ) : AccountsMenuEvent
    object Reset : AccountsMenuEvent
}
