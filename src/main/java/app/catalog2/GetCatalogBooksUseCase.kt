package app.catalog2

import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import app.categories.BooksCategoryRepository

class GetCatalogBooksUseCase(private val catalogBooksRepository: BooksCategoryRepository) {
    /**
     * A null category is passed to the repository unchanged.
     */
    suspend fun loadBooks(category: PublicationCategoryType.BooksCategory?) = catalogBooksRepository.fetchBooksCategory(category)
}
