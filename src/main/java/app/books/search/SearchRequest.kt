package app.books.search

import com.google.gson.annotations.SerializedName

/**
 * The body of a book search (v1/books/search): the text and keywords searched for, the categories,
 * contributors, publishers (with their language) and types the results are limited to, the page
 * size, the collections, the order and the parts of each book the answer includes.
 */
data class SearchRequest(
    @SerializedName("query")
    val query: String?,
    @SerializedName("keywords")
    val keywords: List<String>?,
    @SerializedName("categories")
    val categories: List<Int>?,
    @SerializedName("contributors")
    val contributors: List<Int>?,
    @SerializedName("publishers")
    val publishers: List<SearchItem>?,
    @SerializedName("limit")
    val limit: Int,
    @SerializedName("collections")
    val collections: List<SearchFlag>,
    @SerializedName("sort")
    val sort: SearchSort?,
    @SerializedName("types")
    val types: List<Int>?,
    @SerializedName("fields")
    val fields: Int
)

/** The body of the next page of a book search (v1/books/search/continue): the token and the page size. */
data class ContinueSearchRequest(
    @SerializedName("continuationToken")
    val continuationToken: String,
    @SerializedName("limit")
    val limit: Int
)
