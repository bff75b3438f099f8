package app.books2

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Cover image of a book.
 *
 * @property imageId Unique identifier for the book cover image.
 * @property contentType The cover image content type.
 */
data class BookCover(
        @SerializedName("imageId") val imageId: String? = null,
        @SerializedName("contentType") val contentType: String? = null
) : Serializable
