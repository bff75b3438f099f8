package requests

import app.data.ProfileRequests
import branding.DalraVanConfigurationEntity
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import com.google.gson.Gson
import com.google.gson.JsonElement
import dalravan.NotificationTitlesDto
import hotspot.WelcomeState
import io.reactivex.Single

/** The hot zone the device is in, as the hotspot welcome screen shows it. */
object HotZoneRequests {

    /**
     * The hot zone's welcome titles (SponsorshipManager/GetNotificationTitles) with the library profile
     * of the signed-in account (user/library/profile), both on [service].
     */
    @JvmStatic
    fun load(service: Service?): Single<HotZone> {
        val titles = RestRequest(service, "SponsorshipManager/GetNotificationTitles").get()
            .map { json: JsonElement -> Gson().fromJson(json, NotificationTitlesDto::class.java) }
        @Suppress("UNCHECKED_CAST")
        val profile = ProfileRequests.getLibraryProfile(service) as Single<ProfileRequests.ExternalIdPayload>
        return Single.zip(titles, profile) { dto, payload -> HotZone(dto, payload) }
    }

    class HotZone(
        @JvmField val titles: NotificationTitlesDto,
        @JvmField val libraryProfile: ProfileRequests.ExternalIdPayload
    ) {
        /** The welcome screen for this hot zone; the logo is the co-branding's when its configuration loaded. */
        fun toWelcomeState(config: Result<DalraVanConfigurationEntity>): WelcomeState {
            val entity = titles.toNotificationTitles()
            return WelcomeState.Default(
                welcomeMessageTitle = entity.welcomeMessageTitle ?: "",
                complimentaryAccessRemainingTime = entity.complimentaryAccessRemainingTime ?: "",
                complimentaryAccess = entity.complimentaryAccess ?: "",
                welcomeMessageBody = entity.welcomeMessageBody ?: "",
                logo = config.getOrNull()?.logoSvg ?: entity.logo,
                libraryProfile = libraryProfile
            )
        }
    }
}
