/*
 * Models a featured item as one of three sealed variants, each fixing its own type tag; Gson
 * routes the whole hierarchy through FeaturedContentTypeAdapter and the tag enum through
 * FeaturedContentHotSpotTypeAdapter.
 */
package com.evsanor.pressreader.android.v3.featured.data.model

import catalog4.DocumentDto
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import featured.dto.FeaturedPublicationDto

@JsonAdapter(FeaturedContentTypeAdapter::class)
sealed class FeaturedContent(
    @SerializedName("type") private val type: FeaturedContentType
) {
    /**
     * The adapter maps EMPTY to an empty string and reads any unknown name back as EMPTY.
     */
    @JsonAdapter(FeaturedContentHotSpotTypeAdapter::class)
    enum class FeaturedContentType {
        @SerializedName("Publication") PUBLICATION,
        @SerializedName("Document") DOCUMENT,
        EMPTY;
    }

    data class PublicationContent(
        @SerializedName("id") val id: String?,
        @SerializedName("data") val data: FeaturedPublicationDto
    ) : FeaturedContent(FeaturedContentType.PUBLICATION) {
        override fun toString() = "Publication(id=$id, data=$data)"
    }

    data class DocumentContent(
        @SerializedName("id") val id: String?,
        @SerializedName("data") val data: DocumentDto
    ) : FeaturedContent(FeaturedContentType.DOCUMENT) {
        override fun toString() = "Document(id=$id, data=$data)"
    }

    /**
     * This is not a data class, so two EmptyContent instances are equal only if they are the same
     * object.
     */
    class EmptyContent(): FeaturedContent(FeaturedContentType.EMPTY)
}
