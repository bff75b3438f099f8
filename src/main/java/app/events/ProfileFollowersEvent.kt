/*
 * Event that pairs a profile id with that profile's followers ToggleState.
 */
package app.events

import profile.ToggleState

class ProfileFollowersEvent(
    val profileId: String,
    val followers: ToggleState
)
