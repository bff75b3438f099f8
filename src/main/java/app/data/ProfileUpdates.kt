package app.data

import androidx.car.app.model.AppHelpers
import app.profile.UserProfile
import io.reactivex.subjects.BehaviorSubject

/**
 * The signed-in user's profile: [current] is the user of the service in use (null when there is
 * no service or no signed-in user); [subject] keeps the latest profile handed to it.
 */
object ProfileUpdates {

    @JvmField
    val subject: BehaviorSubject<UserProfile> = BehaviorSubject.create()

    /** The latest profile handed to [subject], else the active service's user, else null. */
    fun current(): UserProfile? =
        subject.value ?: AppHelpers.a()?.userInfo?.let { UserProfile(it.profileId) }
}
