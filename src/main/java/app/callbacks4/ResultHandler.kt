/*
 * Acts as a one-argument function whose behavior depends on kind. Depending on kind, it logs a
 * Throwable, sorts a list in place, or reads a field from a pair or a category item. Kind 0 and
 * every unmatched value both log the error, and kind 5 only casts and returns Unit.
 */
package app.callbacks4

import androidx.fragment.app.FragmentTransaction
import app.callback.ComparatorAdapter
import app.callback.PairPredicate
import app.events.ServicePair
import catalog.items.CatalogCategoryItem
import logging.Logger
import java.util.Collections

class ResultHandler(val kind: Int) : (Any) -> Any? {
    override fun invoke(p1: Any): Any? {
        return when (kind) {
            0 -> { p1 as Throwable; Logger.e(p1); Unit }
            1 -> { Collections.sort(p1 as MutableList<Any>, ComparatorAdapter(PairPredicate(0))); Unit }
            2 -> { p1 as Throwable; Logger.tag("SignInOptionsDebug"); Logger.error(p1, "ClientConfigRepository: saveCacheConfig failed"); Unit }
            // Returns the first element's flag rather than Unit, so callers can use the result.
            3 -> { p1 as ServicePair; p1.first.flag }
            4 -> { p1 as CatalogCategoryItem; p1.id }
            5 -> { p1 as FragmentTransaction; Unit }
            else -> { p1 as Throwable; Logger.e(p1); Unit }
        }
    }
}
