/*
 * Wraps a paged books request so that each page also updates the repository's shared state before
 * it is passed on. For each result, the collector saves the continuation token, maps the items,
 * appends them to the category's books state, refreshes the filter state when meta is present, and
 * then emits the new page.
 */
package app.catalog8

import app.books2.BookPagedResult
import app.db.entity.PageEntity
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType.BooksCategory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class BooksCategoryFlow(
    private val source: Flow<BookPagedResult>,
    private val category: BooksCategory,
    private val repository: CatalogBooksDataRepository,
) : Flow<List<PageEntity>> {

    override suspend fun collect(collector: FlowCollector<List<PageEntity>>) {
        source.collect(BooksCategoryCollector(collector, category, repository))
    }

    class BooksCategoryCollector(
        private val downstream: FlowCollector<List<PageEntity>>,
        private val category: BooksCategory,
        private val repository: CatalogBooksDataRepository,
    ) : FlowCollector<BookPagedResult> {

        override suspend fun emit(value: BookPagedResult) {
            // The params object is shared, so the next request built from this category resumes
            // after this page.
            category.params.continuationToken = value.continuationToken
            val content: List<PageEntity> = value.itemsOrEmpty
                .map { repository.bookEntityMapper.mapToItem(it) }
            // Appends only when a state already exists, and creates no entry here. Example: a
            // state holding 10 items plus a page of 5 ends up holding 15.
            repository.booksStatesByCategory[category]?.apply {
                this.value = this.value + content
            }

            value.meta?.let {
                repository.filtersStatesByCategory[category]?.apply {
                    this.value = repository.catalogTopLevelFilterEntityMapper.mapToCategories(it)
                }
            }

            // Downstream receives only this page (5 items in the example), not the accumulated
            // list.
            downstream.emit(content)
        }
    }
}
