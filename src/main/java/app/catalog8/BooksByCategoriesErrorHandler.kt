/*
 * Recovery step for a books flow's catch: it logs the failure, then emits an empty page so
 * collectors still receive a value.
 */
package app.catalog8

import app.db.entity.PageEntity
import kotlinx.coroutines.flow.FlowCollector

internal class BooksByCategoriesErrorHandler {

    suspend operator fun invoke(
        collector: FlowCollector<List<PageEntity>>,
        cause: Throwable,
    ) {
        logging.Logger.e(
            cause
        )
        collector.emit(emptyList())
    }
}
