/*
 * Collects the Braze repository's card lists into the hub view model; run stays suspended for as
 * long as that flow keeps emitting.
 */
package publications.hub

import com.evsanor.pressreader.android.publications.model.HubItem
import kotlinx.coroutines.flow.FlowCollector

class InitBrazeCardsJob(private val viewModel: HubViewModel) {
    
    suspend fun run() {
        viewModel.brazeRepository.stateFlow.collect(CardsCollector(viewModel))
    }
    
    private class CardsCollector(private val viewModel: HubViewModel) : FlowCollector<Any?> {
        override suspend fun emit(value: Any?) {
            val bannerList = value as List<*>
            @Suppress("UNCHECKED_CAST")
            viewModel.brazeBanners = bannerList as List<HubItem.BrazeBanner>
            // An empty list still replaces brazeBanners but leaves the hub items already built as
            // they are.
            if (bannerList.isNotEmpty()) {
                viewModel.buildHubItems()
            }
        }
    }
}
