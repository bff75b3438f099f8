/*
 * Top-level recommendation response, holding its entries under the items key.
 */
package app.network.dto

import com.google.gson.annotations.SerializedName

data class RecommendedResponseDto(
    @SerializedName("items")
    val items: List<RecommendedItemDto>
)
