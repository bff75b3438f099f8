/*
 * Each branch casts the argument to the type its id expects, so a mismatched argument throws
 * ClassCastException. Any id above 4 checks whether an updated resource event belongs to the book
 * catalog service.
 */
package app.catalog

import androidx.fragment.app.FragmentTransaction
import app.events.ResourceUrlUpdatedEvent
import app.onlineview.OnlineViewResource

// Several small single-argument lambdas, selected by id.
class CatalogLambda2(val arity: Int) :
    (Any?) -> Any? {
    override fun invoke(p: Any?): Any? {
        return when (arity) {
            0 -> p as Int
            1 -> {
                p as Boolean
                Unit
            }
            2 -> (p as Sequence<*>).iterator()
            3 -> {
                p as Throwable
                // The throwable is dropped and replaced by a successful Single of Unit.
                io.reactivex.Single.just(Unit)
            }
            4 -> {
                p as FragmentTransaction
                Unit
            }
            else -> (p as ResourceUrlUpdatedEvent).serviceName == OnlineViewResource.bookCatalogResource.mName
        }
    }
}
