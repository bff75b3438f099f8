package featured.dto

import com.google.gson.annotations.SerializedName
import catalog4.DocumentState.Publication2

data class FeaturedPublicationDto(
    @SerializedName("id")
    val id: Int?,
    @SerializedName("cid")
    val cid: String?,
    @SerializedName("type")
    val type: String?,
    @SerializedName("displayName")
    val displayName: String?,
    @SerializedName("displayNameLang")
    val displayNameLang: String?,
    @SerializedName("slug")
    val slug: String?,
    @SerializedName("language")
    val language: String?,
    @SerializedName("isSupplement")
    val isSupplement: Boolean?,
    @SerializedName("isFree")
    val isFree: Boolean?,
    @SerializedName("isSmart")
    val isSmart: Boolean?,
    @SerializedName("mastheads")
    val mastheads: FeaturedPublicationMastheadsDto?,
    @SerializedName("rank")
    val rank: Int?,
    @SerializedName("latestIssue")
    val latestIssue: LatestIssueDto?,
    @SerializedName("categories")
    val categories: List<Int>?,
    @SerializedName("countries")
    val countries: List<String>?
) {
    /**
     * Arguments are positional, so reordering them here or in Publication2 silently swaps
     * same-typed values such as the String fields; a null latestIssue yields a null issue instead
     * of throwing.
     */
    fun toDomain() = Publication2(
        id,
        cid,
        type,
        displayName,
        displayNameLang,
        slug,
        language,
        isSupplement,
        isFree,
        isSmart,
        rank,
        latestIssue?.toDomain(),
        categories,
        countries)

    /** The featured item's document state (its domain publication), as a document DTO gives one. */
    fun toDocument() = toDomain()
}
