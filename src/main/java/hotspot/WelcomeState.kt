/*
 * States of the hotspot welcome dialog. Default carries the display texts and the profile to
 * reconnect with, and both close variants simply dismiss it.
 */
package hotspot

import app.base.viewmodel.ViewState

import app.data.ProfileRequests

sealed interface WelcomeState : ViewState {

    data object Loading : WelcomeState

    data class Default(
        val welcomeMessageTitle: String,
        val complimentaryAccessRemainingTime: String,
        val complimentaryAccess: String,
        val welcomeMessageBody: String,
        val logo: String?,
        val libraryProfile: ProfileRequests.ExternalIdPayload
    ) : WelcomeState

    data object Close : WelcomeState

    data object CloseWithGenericErrorMessage : WelcomeState

    data class ShowErrorMessage(
        val message: String
    ) : WelcomeState

}
