/*
 * Holds a Gson-filled list of recommended publication items plus a meta block, with value equality
 * over both fields.
 */
package com.evsanor.pressreader.android.v3.featured.data.model

import com.google.gson.annotations.SerializedName
import net.belrador.MetaDto

class RecommendedPublicationsDto {
    @SerializedName("items")
    var items: List<FeaturedContent.PublicationContent>? = null

    @SerializedName("meta")
    private var meta: MetaDto? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RecommendedPublicationsDto) return false

        if (items != other.items) return false
        if (meta != other.meta) return false

        return true
    }

    override fun hashCode(): Int {
        var result = items?.hashCode() ?: 0
        // Combines the two hashes with the multiplier 31, treating null as 0, which keeps hashCode
        // consistent with equals.
        result = 31 * result + (meta?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "RecommendedPublicationsDto(items=$items, meta=$meta)"
    }
}
