package app.search2

import app.events.ServicePair
import io.reactivex.functions.Consumer

/**
 * Follows the signed-in service: when it changes (e.g. back from the store), the popup takes the
 * new service and runs again the actions it queued before sending the user away.
 */
class ServiceChangeConsumer(val popup: ArticleOptionsPopup) : Consumer<ServicePair> {
    override fun accept(event: ServicePair) {
        if (event.second != null) {
            popup.service = event.second
        }
        val pending = ArrayList(popup._requestCache.pending)
        popup._requestCache.pending.clear()
        for (action in pending) {
            action.run()
        }
    }
}
