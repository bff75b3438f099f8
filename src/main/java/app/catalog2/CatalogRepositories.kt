/*
 * Routes a catalog category to the repository for its kind and returns that repository's
 * publication flow. The when has no else, so it must cover every PublicationCategoryType: the five
 * subclass cases pass the category on. CategoryButtons instead gets the root repository's category
 * buttons flow.
 */
package app.catalog2

import app.categories.GeneralCategoryRepository
import app.categories.NorviRenCategoryRepository
import app.categories.FavoriteCategoryRepository
import app.categories.RecommendedCategoryRepository
import app.categories.BooksCategoryRepository
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import kotlinx.coroutines.flow.Flow

class CatalogRepositories(
    val catalogRootRepository: GeneralCategoryRepository,
    val catalogNorviRenRepository: NorviRenCategoryRepository,
    val catalogFavoriteRepository: FavoriteCategoryRepository,
    val catalogFeaturedRepository: RecommendedCategoryRepository,
    val catalogBooksRepository: BooksCategoryRepository,
) {
    /** The publications of a catalog category, from the repository that holds its kind. */
    operator fun invoke(type: PublicationCategoryType): Flow<List<Any>> = when (type) {
        is PublicationCategoryType.GeneralCategory -> catalogRootRepository.observePublications(type)
        is PublicationCategoryType.NorviRenCategory -> catalogNorviRenRepository.observePublications(type)
        is PublicationCategoryType.FavoriteCategory -> catalogFavoriteRepository.observePublications(type)
        is PublicationCategoryType.RecommendedCategory -> catalogFeaturedRepository.observePublications(type)
        is PublicationCategoryType.BooksCategory -> catalogBooksRepository.observePublications(type)
        // CategoryButtons is matched by equality rather than is, and its flow is requested without
        // the category.
        PublicationCategoryType.CategoryButtons -> catalogRootRepository.observeCategoryButtons()
    }
}
