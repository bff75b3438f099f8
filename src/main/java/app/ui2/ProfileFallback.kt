package app.ui2

import app.data.ProfileRequests
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.functions.Function

/**
 * The user profile when its request fails (the reverse-trial check in PublicationsFragment): a
 * profile without a service, which counts as anonymous, so the failure does not end the check.
 */
class ProfileFallback : Function<Throwable, MaybeSource<ProfileRequests.UserProfile>> {
    override fun apply(error: Throwable): MaybeSource<ProfileRequests.UserProfile> =
        Maybe.just(ProfileRequests.UserProfile(null, null))
}
