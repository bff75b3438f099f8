/*
 * Wraps the catalog action callback as a one-argument function. Id 0 converts a
 * CatalogCategoryItem to its entity and reports a category click; other ids do nothing.
 */
package app.catalog

import catalog.items.CatalogCategoryItem
import catalog.items.toEntity

// Two single-argument callbacks, selected by id.
class VisibilityLambda(val arity: Int, val content: Function1<*, *>) :
    (Any?) -> Any? {
    override fun invoke(p: Any?): Any? {
        when (arity) {
            0 -> {
                val item = (p as CatalogCategoryItem).toEntity(); (content as (CatalogAction) -> Unit)(CatalogAction.OnCategoryClicked(item))
            }
        }
        return Unit
    }
}
