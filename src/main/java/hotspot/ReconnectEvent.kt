/*
 * Events the hotspot welcome screen sends its view model; Reconnect carries the host activity and
 * a library profile.
 */
package hotspot

import androidx.fragment.app.FragmentActivity

import app.base.viewmodel.ViewEvent

import app.data.ProfileRequests

sealed interface ReconnectEvent : ViewEvent {

    data class Reconnect(
        val activity: FragmentActivity,
        val libraryProfile: ProfileRequests.ExternalIdPayload
    ) : ReconnectEvent

}
