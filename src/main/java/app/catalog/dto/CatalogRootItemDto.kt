/*
 * Describes one top-level catalog entry; categories is nullable, so an entry whose JSON lacks that
 * key or holds null gets null rather than an empty list, and the other fields match
 * CatalogRootItemCategoryDto.
 */
package app.catalog.dto

import com.google.gson.annotations.SerializedName

data class CatalogRootItemDto(
    @SerializedName("categories") val categories: List<CatalogRootItemCategoryDto>?,
    @SerializedName("id") val id: Long,
    @SerializedName("name") val name: String,
    @SerializedName("displayName") val displayName: String,
    @SerializedName("slug") val slug: String,
    @SerializedName("iso") val iso: String?,
    @SerializedName("publicationsCount") val publicationsCount: Int,
    @SerializedName("titlePublicationCid") val titlePublicationCid: String?,
    @SerializedName("isCountry") val isCountry: Boolean,
    @SerializedName("displayNameLang") val displayNameLang: String,
)
