/*
 * Sponsor details Gson reads from the response, which toSponsor converts to an IssueSponsorItem.
 * Every field is nullable with a null default, so equals, hashCode and toString also work on an
 * empty object.
 */
package app.issue.dto

import issue.model.IssueSponsorItem
import com.google.gson.annotations.SerializedName

class IssueSponsorDto {

    @SerializedName("Name")
    private var name: String? = null

    @SerializedName("LogoUrl")
    private var logoUrl: String? = null

    @SerializedName("BroughtBy")
    private var broughtBy: String? = null

    /**
     * Every field is nullable, so this never throws. Absent values reach IssueSponsorItem as null
     * unchanged.
     */
    fun toSponsor(): IssueSponsorItem {
        val name = this.name
        val logoUrl = this.logoUrl
        val broughtBy = this.broughtBy
        return IssueSponsorItem(name, logoUrl, broughtBy)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IssueSponsorDto) return false

        if (name != other.name) return false
        if (logoUrl != other.logoUrl) return false
        if (broughtBy != other.broughtBy) return false

        return true
    }

    override fun hashCode(): Int {
        // Example: with all three fields null, the result starts at 0 and stays 0 after each 31
        // times 0 plus 0 step, so an empty sponsor hashes to 0.
        var result = name?.hashCode() ?: 0
        result = 31 * result + (logoUrl?.hashCode() ?: 0)
        result = 31 * result + (broughtBy?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "IssueSponsorDto(name=$name, logoUrl=$logoUrl, broughtBy=$broughtBy)"
    }
}
