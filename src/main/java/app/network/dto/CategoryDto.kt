package app.network.dto

import com.google.gson.annotations.SerializedName
import favorites.FavoriteEntity

/**
 * A favorite category (a followed title) as the server lists it: its cid.
 */
data class CategoryDto(
    @SerializedName("cid")
    val cid: String,
) {
    fun toModel(): FavoriteEntity = FavoriteEntity(cid)
}
