package app.categories

import app.db.entity.PageEntity
import catalog2.CatalogTopLevelFilterEntity
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import kotlinx.coroutines.flow.Flow

/**
 * The books catalog: its categories, the books and filters of each category and the top-level
 * filters. Only fetchBooksCategory suspends.
 */
interface BooksCategoryRepository {
    fun getBooksFlow(): Flow<Any?>

    fun getCategories(): Flow<List<PublicationCategoryEntity>>

    fun observePublications(category: PublicationCategoryType.BooksCategory): Flow<List<PageEntity>>

    suspend fun fetchBooksCategory(category: PublicationCategoryType.BooksCategory): Result<List<PageEntity>>

    fun getFilters(category: PublicationCategoryType.BooksCategory): Flow<List<CatalogTopLevelFilterEntity>>

    fun getFilters(): Flow<List<CatalogTopLevelFilterEntity>>
}
