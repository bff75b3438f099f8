package app.catalog2

import app.categories.GeneralCategoryRepository
import app.categories.NorviRenCategoryRepository
import app.categories.FavoriteCategoryRepository
import app.categories.RecommendedCategoryRepository
import app.categories.BooksCategoryRepository

/**
 * Groups the five catalog repositories so they can be passed as one value. The featured slot takes
 * a RecommendedCategoryRepository.
 */
class CatalogRepositories(
    val catalogRootRepository: GeneralCategoryRepository,
    val catalogNorviRenRepository: NorviRenCategoryRepository,
    val catalogFavoriteRepository: FavoriteCategoryRepository,
    val catalogFeaturedRepository: RecommendedCategoryRepository,
    val catalogBooksRepository: BooksCategoryRepository,
)
