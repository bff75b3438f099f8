package app.network.dto

import com.google.gson.annotations.SerializedName

/**
 * One publication as the catalog lists it (the items of a publications page, the data of a
 * recommended item), under the field names the publication mapper reads. Only id and cid are
 * always sent; the flags read false when missing.
 */
data class PublicationDto(
    @SerializedName("id")
    val id: Long,
    @SerializedName("cid")
    val cid: String,
    @SerializedName("type")
    val type: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("countryIso")
    val countryIso: String?,
    @SerializedName("languageIso")
    val languageIso: String?,
    @SerializedName("alternateTitles")
    val alternateTitles: List<String>?,
    @SerializedName("slug")
    val slug: String?,
    @SerializedName("description")
    val description: String?,
    @SerializedName("isFree")
    val isFree: Boolean,
    @SerializedName("isRightToLeft")
    val isRightToLeft: Boolean,
    @SerializedName("hasSmartLayout")
    val hasSmartLayout: Boolean,
    @SerializedName("isSupplement")
    val isSupplement: Boolean,
    @SerializedName("image")
    val image: PublicationImageDto?,
    @SerializedName("categories")
    val categoryIds: List<Long>?,
    @SerializedName("supportedLanguages")
    val supportedLanguages: List<String>?,
    @SerializedName("parentId")
    val parentId: Long?,
    @SerializedName("latestIssue")
    val latestIssue: PublicationLatestIssueDto?,
    @SerializedName("edition")
    val edition: String?,
    @SerializedName("schedule")
    val schedule: String?,
    @SerializedName("subtitle")
    val subtitle: String?,
    @SerializedName("summary")
    val summary: String?,
    @SerializedName("homepageUrl")
    val homepageUrl: String?,
    @SerializedName("infoUrl")
    val infoUrl: String?,
    @SerializedName("regionCode")
    val regionCode: String?,
    @SerializedName("publisher")
    val publisher: PublicationPublisherDto?,
    @SerializedName("rank")
    val rank: Int?,
    @SerializedName("sortName")
    val sortName: String?,
)

/**
 * A publication's masthead image: its id on the image server and the versions of the full image
 * and of the thumbnail.
 */
data class PublicationImageDto(
    @SerializedName("imageId")
    val imageId: String?,
    @SerializedName("version")
    val version: Int?,
    @SerializedName("thumbnailVersion")
    val thumbnailVersion: Int?,
)
