package app.books.search

import com.google.gson.annotations.SerializedName

/**
 * The meta part of a book search response: the facets (book counts per category and language).
 */
data class BookSearchMeta(
    @SerializedName("facets")
    val facets: BookSearchFacets? = null
)

data class BookSearchFacets(
    @SerializedName("categories")
    val categories: List<BookFacet>? = null,
    @SerializedName("languages")
    val languages: List<BookFacet>? = null
)

/** One facet value: its id, how many books have it, and its details. */
data class BookFacet(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("count")
    val count: Int? = null,
    @SerializedName("info")
    val info: BookFacetInfo = BookFacetInfo()
)

data class BookFacetInfo(
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("code")
    val code: String? = null,
    @SerializedName("isoCode")
    val isoCode: String? = null
)
