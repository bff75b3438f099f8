package app.books.search

import com.google.gson.annotations.SerializedName

/** A publisher that a book search is limited to, in one language: the publisher id and the language. */
data class SearchItem(
    @SerializedName("id")
    val key: Int,
    @SerializedName("language")
    val value: String
)
