package app.catalog

import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType

/**
 * kind 0: the paging state of one category row (getOrCreatePagingState of the catalog screen),
 * taken from the catalog fragment's view model.
 */
class CatalogCallbackLambda(val kind: Int, val target: Any) : (Any?) -> Any? {
    override fun invoke(type: Any?): Any? =
        (target as PublicationsCatalogFragment).viewModel.getCategoryState(type as PublicationCategoryType)
}
