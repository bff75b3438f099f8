/*
 * Text for sponsor-related titles and messages. Only broughtBy and sponsorBy are non-null.
 */
package branding

data class NotificationTitlesEntity(
    val broughtBy: String,
    val complimentaryAccess: String?,
    val featuredCarouselTitle: String?,
    val sponsorBy: String,
    val welcomeMessageTitle: String?,
    val welcomeMessageBody: String?,
    val complimentaryAccessRemainingTime: String?,
    val logo: String?,
)
