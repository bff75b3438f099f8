package app.account3

import app.base.viewmodel.ViewEffect
import auth.AuthProvider
import com.evsanor.pressreader.android.core.Service

/**
 * One-time side-effects emitted to the account screen.
 */
sealed interface AccountEffect : ViewEffect {

    /**
     * A singleton with no payload, so repeated emissions are the same instance and always compare
     * equal.
     */
    object NoOpEffect : AccountEffect

    object ClearEffect : AccountEffect

    /**
     * @property isLoading Whether to show or hide the loading indicator.
     */
    data class LoadingEffect(val isLoading: Boolean) : AccountEffect

    /**
     * @property error The error message to be displayed.
     */
    data class ErrorEffect(val error: String?) : AccountEffect

    /**
     * @property provider The social authentication provider.
     * @property service The service the user signed in to.
     */
    data class OnSocialSignIn(val provider: AuthProvider, val service: Service) : AccountEffect

    /**
     * @property uri The target URI for the authentication flow.
     */
    data class OpenAuthEffect(val uri: String) : AccountEffect

    /**
     * @property serviceId The identifier of the service.
     */
    data class OpenAutoDeliveryEffect(val serviceId: Long) : AccountEffect

    /**
     * Login and home carry no target data, but a when over this sealed interface must still handle
     * each as its own case.
     */
    object ShowLoginEffect : AccountEffect

    object ShowHomeEffect : AccountEffect

    /**
     * @property message The error message.
     */
    data class ShowErrorMessage(val message: String) : AccountEffect

    /**
     * Unlike the social popups, the account dialog takes no provider, title or URL.
     */
    object ShowAccountDialogEffect : AccountEffect

    /**
     * @property provider The social provider.
     * @property title Optional title for the popup.
     * @property url The URL shown by the popup.
     */
    data class ShowLinkSocialPopUp(val provider: AuthProvider, val libraryProfile: Any? = null, val title: String?, val url: String) : AccountEffect

    /**
     * @property provider The social provider.
     * @property hotSpotExpired Whether the hotspot has expired.
     */
    data class ShowUnlinkSocialPopUp(val provider: AuthProvider, val hotSpotExpired: Boolean) : AccountEffect

    /**
     * Separate from DismissAction, which is sent from the screen as an action rather than emitted
     * to it as an effect.
     */
    object ShowDismissEffect : AccountEffect

    /** The settings screen is to be opened. */
    object OpenSettingsEffect : AccountEffect

    /** The library profile and the user's interests, both loaded. */
    data class UpdateInterestsEffect(val profile: Any?, val interests: Any?) : AccountEffect

    /** The user's bundles as last loaded. */
    data class UpdateBundleStateEffect(val bundles: Any?) : AccountEffect

    /** The manage-account config and the external (social) profiles linked to the account. */
    data class UpdateSocialProfilesEffect(val manageConfig: Any?, val profiles: com.google.gson.JsonArray) : AccountEffect

    /** The notification settings were saved; enableNewsDigest is the digest value sent. */
    data class NotificationSettingsSavedEffect(val enableNewsDigest: Boolean) : AccountEffect
}
