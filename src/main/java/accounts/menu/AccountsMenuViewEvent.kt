package accounts.menu

import app.base.viewmodel.ViewEvent

/**
 * What the accounts menu asks of its view model: load the rows, sign in, or open the premium
 * offer from the footer.
 */
sealed interface AccountsMenuViewEvent : ViewEvent {
    data class Load(val iaUserRegistered: Boolean) : AccountsMenuViewEvent

    object Refresh : AccountsMenuViewEvent

    object Proceed : AccountsMenuViewEvent
}
