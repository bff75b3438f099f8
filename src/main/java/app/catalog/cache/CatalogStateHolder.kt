/*
 * Keeps catalog banner state in a MutableStateFlow that starts as an empty list. stateFlow and
 * sharedState are the same flow object, and currentValue starts as that same empty list. The Braze
 * content-card subscriber comes from ContentCards, which is built around this instance last in
 * init, after those fields are set.
 */
package app.catalog.cache

import publications.hub.ContentCards
import com.braze.Braze
import hub.braze.BrazeBannerMapper
import kotlinx.coroutines.flow.MutableStateFlow

class CatalogStateHolder(
    val braze: Braze,
    val mapper: BrazeBannerMapper
) {
    val listener: com.braze.events.IEventSubscriber<com.braze.events.ContentCardsUpdatedEvent>
    val stateFlow: MutableStateFlow<Any?>
    var currentValue: Any?
    val sharedState: MutableStateFlow<Any?>

    init {
        val empty = emptyList<Any>()
        val flow = MutableStateFlow<Any?>(empty)
        stateFlow = flow
        sharedState = flow
        currentValue = empty
        listener = ContentCards(this).subscriber
    }

}
