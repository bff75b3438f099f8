/*
 * Holds the notification texts read by Gson. toNotificationTitles copies them into
 * NotificationTitlesEntity and turns a null into an empty string for most fields.
 */
package dalravan

import branding.NotificationTitlesEntity
import com.google.gson.annotations.SerializedName

data class NotificationTitlesDto(
    @SerializedName("BroughtBy") var broughtBy: String?,
    @SerializedName("ComplimentaryAccess") var complimentaryAccess: String?,
    @SerializedName("FeaturedCarouselTitle") var featuredCarouselTitle: String?,
    @SerializedName("SponsoredBy") var sponsorBy: String?,
    @SerializedName(value = "WelcomeMessageTitle") var welcomeMessageTitle: String?,
    @SerializedName("WelcomeMessageBody") var welcomeMessageBody: String?,
    @SerializedName("ComplimentaryAccessRemainingTime") var complimentaryAccessRemainingTime: String?,
    @SerializedName("Logo") var logo: String?
) {

    /**
     * Only featuredCarouselTitle and logo stay nullable. For example, a null BroughtBy becomes an
     * empty string, but a null Logo stays null.
     */
    fun toNotificationTitles() = NotificationTitlesEntity(
        broughtBy = broughtBy ?: "",
        complimentaryAccess = complimentaryAccess ?: "",
        featuredCarouselTitle = featuredCarouselTitle,
        sponsorBy = sponsorBy ?: "",
        welcomeMessageTitle = welcomeMessageTitle ?: "",
        welcomeMessageBody = welcomeMessageBody ?: "",
        complimentaryAccessRemainingTime = complimentaryAccessRemainingTime ?: "",
        logo = logo
    )
}
