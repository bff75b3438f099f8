/*
 * Rebuilds the hub items on every call. Kind 0 casts the argument to a nullable ArticleEvent, any
 * other kind casts it to a Resource, and a wrong type throws.
 */
package publications.hub

import app.events.ArticleEvent
import app.ui2.Resource

class ReloadCallback(
    private val owner: HubViewModel,
    private val kind: Int,
) : Function1<Any?, Any?> {
    override fun invoke(event: Any?): Any? {
        if (kind == 0) {
            val ev = event as ArticleEvent?
            owner.buildHubItems()
        } else {
            val result = event as Resource<*>
            owner.buildHubItems()
        }
        return Unit
    }
}
