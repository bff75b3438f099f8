/*
 * Loads the books of one books category through the repository.
 */
package app.catalog2

import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import app.categories.BooksCategoryRepository

class GetCatalogBooksUseCase(val repository: BooksCategoryRepository) {
    suspend fun loadBooks(category: PublicationCategoryType.BooksCategory) = repository.fetchBooksCategory(category)
}
