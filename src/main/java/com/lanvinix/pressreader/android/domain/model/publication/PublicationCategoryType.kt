package com.lanvinix.pressreader.android.domain.model.publication

import android.os.Parcelable
import com.lanvinix.pressreader.android.domain.model.params.BooksCategoryApiParams
import com.lanvinix.pressreader.android.domain.model.params.GeneralCategoryApiParams
import kotlinx.parcelize.Parcelize

/**
 * The kind of a catalog category row and the request params that load its publications.
 */
sealed class PublicationCategoryType : Parcelable {

    @Parcelize
    data class GeneralCategory(
        val id: Long,
        val slug: String? = null,
        val params: GeneralCategoryApiParams
    ) : PublicationCategoryType()

    @Parcelize
    data class BooksCategory(val params: BooksCategoryApiParams) : PublicationCategoryType() {
        companion object {
            fun create(type: BooksCategoryApiParams.BooksCategory): BooksCategory =
                BooksCategory(BooksCategoryApiParams(type = type))
        }
    }

    @Parcelize
    data class NorviRenCategory(val params: GeneralCategoryApiParams) : PublicationCategoryType()

    @Parcelize
    data class RecommendedCategory(val params: GeneralCategoryApiParams) : PublicationCategoryType()

    @Parcelize
    data class FavoriteCategory(val params: GeneralCategoryApiParams) : PublicationCategoryType()

    @Parcelize
    data object CategoryButtons : PublicationCategoryType()
}
