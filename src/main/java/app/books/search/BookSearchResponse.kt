/*
 * Gson model of a book search reply; meta and groups may each be null.
 */
package app.books.search

import com.google.gson.annotations.SerializedName

data class BookSearchResponse(
    @SerializedName("meta")
    val meta: BookSearchMeta? = null,

    @SerializedName("groups")
    val groups: List<BookGroup>? = null)
