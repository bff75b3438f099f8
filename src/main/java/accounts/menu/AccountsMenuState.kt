package accounts.menu

import app.base.viewmodel.ViewState
import app.listing.ListItemKind

/**
 * The accounts menu before its first load, then with the rows to show.
 */
sealed interface AccountsMenuState : ViewState {
    object Initial : AccountsMenuState

    data class Loaded(val accounts: List<ListItemKind>) : AccountsMenuState
}
