/*
 * Starts the catalog loading pipeline and keeps it running while collected. Four repository flows
 * are merged into a filter list, which is combined with the catalog use case state and the banner
 * fetch, and each result becomes screen items written to the view model.
 */
package app.catalog

import app.catalog2.CatalogFiltersSuspendLambda
import catalog2.CatalogTopLevelFilterEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

class CatalogInitCoroutine(val viewModel: PublicationsCatalogViewModel) {

    suspend fun invoke() {
        val catalogUseCase = viewModel.getPublicationsCatalogUseCase
        // init() runs before getState() is read further down.
        catalogUseCase.init()
        val categoriesUseCase = viewModel.getPublicationCategoriesUseCase
        val filterRepository = categoriesUseCase.catalogFilterRepository
        val homeFlow = filterRepository.getHomeFlow()
        val booksFlow = categoriesUseCase.catalogBooksRepository.getBooksFlow()
        val refreshFlow = filterRepository.getHomeRefreshFlow()
        val pagingFlow = filterRepository.getHomePagingFlow()
        val filtersTransform = CatalogFiltersSuspendLambda(categoriesUseCase)
        val flows = arrayOf<Flow<Any?>>(homeFlow, booksFlow, refreshFlow, pagingFlow)
        // combine emits once every flow has emitted, then on each new value, passing values in
        // array order, which the casts below rely on; the single transform object has its fields
        // overwritten before each call.
        val combinedFlow = combine(*flows) { values ->
            @Suppress("UNCHECKED_CAST")
            filtersTransform.baseItems = values[0] as List<CatalogTopLevelFilterEntity>
            filtersTransform.showAll = values[1] as Boolean
            filtersTransform.extraItem = values[2] as CatalogTopLevelFilterEntity?
            @Suppress("UNCHECKED_CAST")
            filtersTransform.extraItems = values[3] as List<CatalogTopLevelFilterEntity>?
            filtersTransform.invokeSuspend()
        }
        val sourceFlow = catalogUseCase.getState()
        val dalraVanFlow = viewModel.dalraVanConfigurationRepository.fetchLogo()
        val combiner = CatalogInitCombiner(viewModel)
        val collector = CatalogListCollector<List<Any?>>(viewModel)
        // Names follow argument order: sourceList is the filter list, entityList the use case
        // state, extra the banner result.
        combine(combinedFlow, sourceFlow, dalraVanFlow) { sourceList, entityList, extra ->
            combiner.invoke(sourceList, entityList, extra)
        }.collect(collector)
    }
}
