/*
 * Stores one value as a no-argument function. Id 0 reports that the filters closed through the
 * catalog action callback, and id 1 reads a reader fragment's sample flag.
 */
package app.catalog

import app.callbacks3.BookReaderFragment

// Several small no-argument lambdas, selected by id.
class CatalogAction2(val arity: Int, val content: Any?) : () -> Any? {
    override fun invoke(): Any? {
        return when (arity) {
            0 -> {
                (content as (CatalogAction) -> Unit)(CatalogAction.OnFiltersClosed); Unit
            }
            1 -> {
                (content as BookReaderFragment).argsBundle.getBoolean("is_sample", false)
            }
            else -> Unit
        }
    }
}
