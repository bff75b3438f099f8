package app.catalog

import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import items.ItemIdProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.map

/**
 * The cells of one category row: the use case's content items of [type], each mapped to its list
 * item by the view model's catalog item mapper.
 */
class CategoryPublicationsFlow(
    val source: Flow<List<Any?>>,
    val viewModel: PublicationsCatalogViewModel,
    val type: PublicationCategoryType,
) : Flow<List<ItemIdProvider>> {

    override suspend fun collect(collector: FlowCollector<List<ItemIdProvider>>) {
        source.map { items -> items.map { viewModel.catalogItemMapper.H(it!!) as ItemIdProvider } }.collect(collector)
    }
}
