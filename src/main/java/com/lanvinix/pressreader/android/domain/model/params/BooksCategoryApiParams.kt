/*
 * Parcelable parameters for a books category request, defaulting to the ALL category and 20
 * results. continuationToken is the only var, so it can be updated on the same instance.
 */
package com.lanvinix.pressreader.android.domain.model.params

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class BooksCategoryApiParams(
    var continuationToken: String? = null,
    val type: BooksCategory = BooksCategory.ALL,
    val categoryId: Int? = null,
    val language: String? = null,
    val limit: Int = 20
): Parcelable {
    enum class BooksCategory {
        FEATURED, NEWS_RELEASES, JUST_ADDED, ALL
    }
}
