/*
 * Newspaper part of an issue-info response, read by Gson: a smart flag, culture, optional colour,
 * language and name strings, and the masthead DTO. It has no conversion method. Callers read its
 * properties directly, and the setters are private.
 */
package app.issue.dto

import masthead2.MastheadDto
import com.google.gson.annotations.SerializedName

class IssueNewspaperDto {

    @SerializedName("EnableSmart")
    var isEnableSmart: Boolean = false
        private set

    /**
     * Culture and mastheads are lateinit and are always read in equals, hashCode and toString, so
     * a JSON object missing either makes those methods throw.
     */
    @SerializedName("Culture")
    lateinit var culture: String
        private set

    /**
     * Nullable: an absent value stays null and contributes 0 to hashCode.
     */
    @SerializedName("ImageBackgroundColor")
    var imageBackgroundColor: String? = null
        private set

    @SerializedName("ISOLanguage")
    var isoLanguage: String? = null
        private set

    @SerializedName("Name")
    var name: String? = null
        private set

    @SerializedName("Mastheads")
    lateinit var mastheads: MastheadDto
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IssueNewspaperDto) return false

        if (culture != other.culture) return false
        if (isEnableSmart != other.isEnableSmart) return false
        if (imageBackgroundColor != other.imageBackgroundColor) return false
        if (isoLanguage != other.isoLanguage) return false
        if (name != other.name) return false
        // Delegates to MastheadDto.equals.
        if (mastheads != other.mastheads) return false

        return true
    }

    override fun hashCode(): Int {
        var result = culture.hashCode()
        result = 31 * result + isEnableSmart.hashCode()
        result = 31 * result + (imageBackgroundColor?.hashCode() ?: 0)
        result = 31 * result + (isoLanguage?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + mastheads.hashCode()
        return result
    }

    override fun toString(): String {
        return "IssueNewspaperDto(culture=$culture, enableSmart=$isEnableSmart, imageBackgroundColor=$imageBackgroundColor," +
                " isoLanguage=$isoLanguage, name=$name, mastheads=$mastheads)"
    }
}
