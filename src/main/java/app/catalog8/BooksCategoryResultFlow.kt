package app.catalog8

import app.db.entity.PageEntity
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType.BooksCategory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * One fetched page of a books [category] as the repository's fetch returns it: each page of
 * [source] (already appended to the category's state by BooksCategoryFlow, a failed request
 * already turned into an empty page) is handed on as a success; an empty page tells the caller
 * that the category has no more books.
 */
internal class BooksCategoryResultFlow(
    private val source: Flow<List<PageEntity>>,
    private val category: BooksCategory,
) : Flow<Result<List<PageEntity>>> {
    override suspend fun collect(collector: FlowCollector<Result<List<PageEntity>>>) {
        source.collect { page -> collector.emit(Result.success(page)) }
    }
}
