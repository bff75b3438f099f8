/*
 * Mode 0 fans a list out through ProfileActionHandler and completes once every inner source
 * finishes. Any other mode copies a UserSocialProfile's full name, photo URL and logon name onto
 * the service and persists it through ServiceUpdater, but only when at least one of them differs.
 */
package app.service

import io.reactivex.Observable
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.analytics.customprofiles.ProfileActionHandler
import app.service.update.ServiceUpdater
import app.ui2.UserSocialProfile

class SettingsUpdater(private val mode: Int, private val service: Service) :
    (Any?) -> Any? {
    override fun invoke(p1: Any?) = when {
        // An empty list completes at once; an error from any inner source ends the whole
        // Completable with that error.
        mode == 0 ->
                io.reactivex.Observable.fromIterable(p1 as List<*>)
                    .flatMap { ProfileActionHandler(2, service)(it) as io.reactivex.ObservableSource<*> }
                    .ignoreElements()
        else -> {
            val profile = (p1 as UserSocialProfile)
            service.let { service ->
                // copy the profile into the service only when something changed
                if (service.primaryTitle != profile.fullName ||
                    service.reserved != profile.profilePhotoUrl ||
                    service.fallbackTitle != profile.logonName
                ) {
                    service.fallbackTitle = profile.logonName
                    service.primaryTitle = profile.fullName
                    service.reserved = profile.profilePhotoUrl

                    // Runs only after all three fields are assigned, so the stored service always
                    // reflects the full profile.
                    ServiceUpdater.updateService(
                        service
                    )
                }
            }
        }
    }
}
