package app.books2

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Content reference of a book.
 *
 * @property id Identifier of the ebook or audiobook.
 * @property contentId Identifier of the content.
 * @property contentType The content type, identifying its format.
 * @property size The size of the content.
 */
data class BookContent(
        @SerializedName("id") val id: String? = null,
        @SerializedName("contentId") val contentId: String? = null,
        @SerializedName("contentType") val contentType: String? = null,
        @SerializedName("size") val size: Long? = null
) : Serializable
