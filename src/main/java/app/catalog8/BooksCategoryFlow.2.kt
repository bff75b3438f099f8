package app.catalog8

import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits one result for each upstream emission.
 */
class BooksCategoryFlow(
    val upstream: Flow<Any?>,
    val category : PublicationCategoryType.BooksCategory
) : Flow<Result<Boolean>> {
    override suspend fun collect(collector: FlowCollector<Result<Boolean>>) {
        upstream.collect(BooksCategoryCollector(
            collector,
            category

        ))

    }

    class BooksCategoryCollector(
        private val downstream: FlowCollector<Result<Boolean>>,
        private val category : PublicationCategoryType.BooksCategory
    ) : FlowCollector<Any?> {
        /**
         * The upstream value is ignored. Each emission yields a success built only from the
         * category's orderBy, so this never emits a failure.
         */
        override suspend fun emit(value: Any?) {
             val nonNullAlphabetical = s50.f0_2.z(category.params.orderBy)
            Result.success(nonNullAlphabetical).let {
                downstream.emit(it)
            }
        }
    }
}
