package app.books.search

import com.google.gson.annotations.SerializedName

/** The order of a book search: the field the results are sorted by and the direction. */
data class SearchSort(
    @SerializedName("field")
    val field: Int,
    @SerializedName("direction")
    val direction: Int
) {
    companion object {
        /** The order by field in the given direction; null (the server's default order) without a field. */
        @JvmStatic
        fun create(field: Int?, direction: Int): SearchSort? =
            if (field != null) SearchSort(field, direction) else null
    }
}
