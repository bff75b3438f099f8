package app.catalog

import kotlinx.coroutines.flow.FlowCollector

class CatalogListCollector<T>(val viewModel: PublicationsCatalogViewModel) : FlowCollector<T> {

    /**
     * Each emission replaces the whole status list. A value that is not a list fails the cast.
     */
    override suspend fun emit(value: T) {
        val list = value as List<*>
        viewModel.statusState.value = list
    }
}
