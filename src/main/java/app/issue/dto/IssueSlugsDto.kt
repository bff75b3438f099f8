/*
 * Holds the country and newspaper slugs Gson reads from the response. It converts them to
 * SlugInfo, which is imported here under the alias IssueSlugs.
 */
package app.issue.dto

import app.issues.SlugInfo as IssueSlugs
import com.google.gson.annotations.SerializedName

class IssueSlugsDto {

    @SerializedName("Country")
    private lateinit var country: String

    @SerializedName("Newspaper")
    private lateinit var newspaper: String

    /**
     * Both lateinit fields are read here, so a response missing Country or Newspaper throws on
     * this call rather than at parse time.
     */
    fun toSlugs(): IssueSlugs {
        val country = this.country
        val newspaper = this.newspaper
        return IssueSlugs(country, newspaper)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IssueSlugsDto) return false

        if (country != other.country) return false
        if (newspaper != other.newspaper) return false

        return true
    }

    override fun hashCode(): Int {
        var result = country.hashCode()
        result = 31 * result + newspaper.hashCode()
        return result
    }

    override fun toString(): String {
        return "IssueSlugsDto(country=$country, newspaper=$newspaper)"
    }
}
