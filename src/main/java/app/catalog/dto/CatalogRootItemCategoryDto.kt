/*
 * Describes one category nested under a catalog root item, with the item's fields except the
 * categories list; Gson fills it by the serialized names, and only iso and titlePublicationCid are
 * declared nullable.
 */
package app.catalog.dto

import com.google.gson.annotations.SerializedName

data class CatalogRootItemCategoryDto(
    @SerializedName("id") val id: Long,
    @SerializedName("name") val name: String,
    @SerializedName("displayName") val displayName: String,
    @SerializedName("slug") val slug: String,
    @SerializedName("iso") val iso: String?,
    @SerializedName("publicationsCount") val publicationsCount: Int,
    @SerializedName("titlePublicationCid") val titlePublicationCid: String?,
    @SerializedName("isCountry") val isCountry: Boolean,
    @SerializedName("displayNameLang") val displayNameLang: String
)
