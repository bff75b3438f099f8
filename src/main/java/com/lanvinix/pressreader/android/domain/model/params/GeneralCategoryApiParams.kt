/*
 * Parcelable filter and paging parameters for a category listing. getCategoryIds merges categoryId
 * with the categories set into numeric ids. toQueryMap turns the fields into string query
 * parameters and leaves out null optionals. offset and categories are vars, so they can change on
 * one instance between calls.
 */
package com.lanvinix.pressreader.android.domain.model.params

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class GeneralCategoryApiParams(
    val categoryId: String? = null,
    val orderBy: String? = null,
    val supplement: Int = 0,
    val cre: Int = 0,
    val cids: List<String>? = null,
    var categories: Set<Long>? = null,
    val free: Int? = null,
    var offset: Int = 0,
    val limit: Int = 20
): Parcelable {

    /**
     * For example, categoryId "5" with categories {7, 9} gives [5, 7, 9].
     */
    fun getCategoryIds(): List<Long> {
        return buildList {
            if (categoryId != null) {
                // categoryId must be numeric text, or toLong throws NumberFormatException.
                add(categoryId.toLong())
            }
            // A local copy is needed because categories is a mutable property, which Kotlin will
            // not smart-cast to non-null.
            val categories = categories
            if (categories != null) {
                addAll(categories)
            }
        }
    }

    fun toQueryMap(): Map<String, String> {
        return buildMap {
            if (orderBy != null) {
                put("orderBy", orderBy)
            }
            // the category the titles must have
            if (categoryId != null) {
                put("has", categoryId)
            }
            if (cids != null) {
                // For example, ["a", "b"] gives "a,b", and an empty list sends an empty value.
                put("cid", cids.joinToString(","))
            }
            if (free != null) {
                put("free", free.toString())
            }
            // These four are always sent. A default instance gives supplement=0, cre=0, offset=0
            // and limit=20.
            put("supplement", supplement.toString())
            put("cre", cre.toString())
            put("offset", offset.toString())
            put("limit", limit.toString())
        }
    }
}
