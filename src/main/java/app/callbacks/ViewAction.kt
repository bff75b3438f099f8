package app.callbacks

import app.base.viewmodel.Action
import com.evsanor.pressreader.android.core.Service

/**
 * Actions and effects dispatched through the view model.
 */
sealed interface ViewAction : Action {
    /** A service was selected. */
    data class OnServiceSelected(val service: Service) : ViewAction

    /** Opens the details of the service with [serviceId]. */
    data class OnDetailsOpen(val serviceId: Long) : ViewAction

    /**
     * Effect rather than a user action; it travels through the same [Action] channel, and
     * [isLoading] says whether loading is in progress.
     */
    data class LoadingEffect(val isLoading: Boolean) : ViewAction

    /** User request to open Local Store screen */
    data object OpenLocalStore : ViewAction

    /** Deletion of the account was requested. */
    data object OnAccountDelete : ViewAction

    /** Reloads the content. */
    data object Reload : ViewAction

    /** Reloads the menu. */
    data class ReloadMenu(val resetSelected: Boolean = false) : ViewAction
}
