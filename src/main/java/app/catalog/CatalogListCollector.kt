/*
 * Receives each combined catalog list and stores it in the view model's statusState, replacing the
 * previous list.
 */
package app.catalog

import items.ItemIdProvider
import kotlinx.coroutines.flow.FlowCollector

class CatalogListCollector<T>(val viewModel: PublicationsCatalogViewModel) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        @Suppress("UNCHECKED_CAST")
        val list = value as List<ItemIdProvider>
        viewModel.statusState.value = list
    }
}
