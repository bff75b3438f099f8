/*
 * Top-level catalog response read by Gson, made of root items plus paging metadata.
 */
package app.catalog.dto

import com.google.gson.annotations.SerializedName

data class CatalogRootDto(
    @SerializedName("items") val items: List<CatalogRootItemDto>,
    @SerializedName("meta") val meta: MetaDto,
)
