package app.catalog2

import app.categories.BooksCategoryRepository
import app.categories.HomeCategoryRepository
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import kotlinx.coroutines.flow.first

/**
 * Plain pair of repositories, built by [CatalogDependencyProvider] with kind 0.
 */
class CatalogRepositoryHolder(
    val catalogFilterRepository: HomeCategoryRepository,
    val catalogBooksRepository: BooksCategoryRepository
) {
    /**
     * The current filters of a catalog category: a general category's from the filter repository
     * (its id and sub-categories), a books category's from the books repository; other kinds have
     * none.
     */
    suspend operator fun invoke(type: PublicationCategoryType): List<*> = when (type) {
        is PublicationCategoryType.GeneralCategory -> type.params.categoryId?.let { categoryId ->
            catalogFilterRepository.getFilters(categoryId, type.params.categories.orEmpty().map { it.toString() }).first()
        } ?: emptyList<Any>()
        is PublicationCategoryType.BooksCategory -> catalogBooksRepository.getFilters(type).first()
        else -> emptyList<Any>()
    }
}
