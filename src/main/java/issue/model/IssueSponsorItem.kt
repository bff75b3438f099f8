/*
 * Sponsor details whose name, logo URL and broughtBy text may each be null.
 */
package issue.model

data class IssueSponsorItem(
    val name: String?,
    val logoUrl: String?,
    val broughtBy: String?
)
