package app.puzzles

import app.feed.item.DisplayItem
import app.landalix.SubscriptionRepository
import com.evsanor.pressreader.android.core.Service
import io.reactivex.Single
import io.reactivex.functions.Consumer
import publications.hub.HubViewModel2

/**
 * kind picks the step, first and second are the values its caller captured, and the argument is
 * the value the stream hands on. The callers build kinds 4 (CollectionFeed2.fetchMissingArticles:
 * the raw items and the feed), 5 (SubscriptionRepository.getSubscriptions: the repository and the
 * service) and 6 (HubViewModel2.loadPublication: the view model and the cid).
 */
class MultiStepMapper(val kind: Int, val first: Any?, val second: Any?) : (Any?) -> Any?, Consumer<Any?> {

    override fun accept(value: Any?) {
        invoke(value)
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? =
        when (kind) {
            // The base handling's output is the updated item list (FeedProvider.fetchMissingArticles);
            // the raw items the feed was given stand in when it hands on nothing.
            4 -> {
                val raw = first as List<DisplayItem>
                (value as List<DisplayItem>?) ?: raw
            }

            // The value is what the eligibility step fetched: the subscription list with the promo
            // code (or its stream). Without one, the list is fetched with no promo code, as in app mode.
            5 -> {
                val repository = first as SubscriptionRepository
                value as? Single<*> ?: (value as? List<*>)?.let { Single.just(it) } ?: repository.fetchSubscriptions(second as Service, null)
            }

            // A service's flag changed (ServiceFlagPair): the publication shown for this cid is
            // loaded again, as the view model's refresh does for its current cid.
            else -> {
                (first as HubViewModel2).loadPublication(second as String)
                Unit
            }
        }
}
