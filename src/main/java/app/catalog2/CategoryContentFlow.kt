/*
 * Turns each list emitted upstream into one PublicationCategoryEntity for the featured books
 * category, titled with the books string from the use case's resource provider. A private
 * collector wraps the downstream collector and ignores the list's contents, so an empty list still
 * yields an entity.
 */
package app.catalog2

import com.lanvinix.pressreader.android.domain.model.params.BooksCategoryApiParams
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import com.evsanor.pressreader.android.R
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CategoryContentFlow(
    private val upstream: Flow<List<*>>,
    private val resources: GetPublicationsCatalogUseCaseImpl,
) : Flow<PublicationCategoryEntity> {

    override suspend fun collect(collector: FlowCollector<PublicationCategoryEntity>) {
        // A fresh wrapping collector is made per collection, so downstream gets exactly one entity
        // for each upstream list.
        upstream.collect(CategoryContentCollector<Any?>(collector, resources))
    }

    private class CategoryContentCollector<T>(
        private val collector: FlowCollector<PublicationCategoryEntity>,
        private val resources: GetPublicationsCatalogUseCaseImpl,
    ) : FlowCollector<List<T>> {

        override suspend fun emit(value: List<T>) {
            // Every upstream list is mapped to the featured books category.
            val allCategory = PublicationCategoryType.BooksCategory.create(
                BooksCategoryApiParams.BooksCategory.FEATURED,
            )

            val categoryEntity = PublicationCategoryEntity(
                resources.resourceProvider.getString(R.string.books),
                allCategory,
            )

            collector.emit(categoryEntity)
        }
    }
}
