package app.profile

import app.data.ProfileUpdates

/** The signed-in user's profile as the catalog reads it: the user's profile id. */
class UserProfile(val id: String?) {

    companion object {
        /** The profile updates; their current() is the signed-in user's profile. */
        @JvmStatic
        fun updates(): ProfileUpdates = ProfileUpdates
    }
}
