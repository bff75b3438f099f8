package app.account3

import androidx.fragment.app.FragmentActivity
import app.base.viewmodel.ViewEvent
import auth.AccountProfile
import auth.AuthProvider

/**
 * Actions sent from the account screen.
 */
sealed interface AccountAction : ViewEvent {

    /**
     * Actions without a payload are singleton objects, so every dispatch reuses one instance and a
     * when over this sealed interface matches them by identity.
     */
    object CloseAction : AccountAction

    object BackAction : AccountAction

    object RefreshAction : AccountAction

    object SignOutAction : AccountAction

    object ReloadAction : AccountAction

    object SignInAction : AccountAction

    object ContinueAction : AccountAction

    object RetryAction : AccountAction

    /**
     * Action for reconnecting a library.
     *
     * @property activity The hosting activity.
     */
    data class LibraryReconnectAction(val activity: FragmentActivity, val libraryProfile: Any? = null) : AccountAction

    /**
     * Action to cancel a user bundle.
     *
     * @property bundleId The identifier of the bundle to be cancelled.
     */
    data class CancelUserBundleAction(val bundleId: Int) : AccountAction

    /**
     * Unlike LibraryReconnectAction, this carries no activity or library profile.
     */
    object ReconnectAction : AccountAction

    /**
     * Action to manage a subscription.
     *
     * @property profileId The identifier of the profile to be managed.
     */
    data class ManageSubscriptionAction(val profileId: String) : AccountAction

    /**
     * Action triggered when a social profile is clicked.
     *
     * @property provider The social provider.
     * @property linkedSocialProfile The linked social profile if it exists, otherwise null.
     */
    data class SocialProfileClickedAction(val provider: AuthProvider, val linkedSocialProfile: AccountProfile?) : AccountAction

    /**
     * Action to unlink an account.
     *
     * @property profileId The identifier of the profile to unlink.
     */
    data class UnlinkAccountAction(val profileId: String): AccountAction

    /**
     * Data class equality is by value, so two dispatches with the same isEnabled compare equal.
     */
    data class TogglePromotionAction(val isEnabled: Boolean) : AccountAction

    data class ToggleNewsDigestAction(val isEnabled: Boolean) : AccountAction

    /**
     * DismissAction is its own case, separate from CloseAction and BackAction.
     */
    object DismissAction : AccountAction

    /** The account screen's rows: delete account, photo, auto-delivery, devices and offline. */
    object DeleteAccountAction : AccountAction

    object PhotoControllerShowAction : AccountAction

    object AutoDeliveryControllerAction : AccountAction

    object DeviceManagementAction : AccountAction

    object ToggleOfflineAction : AccountAction

    object OpenSettingsAction : AccountAction

    /** A choice from a linked social account's sheet (unlink, manage or reconnect). */
    data class SocialAction(val request: LinkSocialPlugin.Request) : AccountAction
}
