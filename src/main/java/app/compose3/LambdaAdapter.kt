package app.compose3

import catalog.items.CatalogCategoryItem

// Shared function object: kind 0 forwards a category item to a callback, any other kind maps an annotation.
class LambdaAdapter(
    val kind: Int,
    val target: Any?,
) : (Any?) -> Any? {
    /**
     * Kind 0 requires a CatalogCategoryItem and a callback target and returns Unit. Any other kind
     * requires an AnnotationSource and an AnnotationContext. A wrong type throws
     * ClassCastException.
     */
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                val item = p1 as CatalogCategoryItem
                @Suppress("UNCHECKED_CAST")
                val callback = target as (Any?) -> Unit
                callback(item)
                Unit
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
