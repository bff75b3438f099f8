/*
 * Gson-mapped wrapper holding a list of book id strings under the key ids.
 */
package app.books2

import com.google.gson.annotations.SerializedName

data class BooksId(
    @SerializedName("ids")
    val ids: List<String>
)
