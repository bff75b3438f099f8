package publications.hub

import kotlinx.coroutines.flow.FlowCollector

class InitBrazeCardsJob(private val viewModel: HubViewModel) {
    
    suspend fun run() {
        viewModel.brazeRepository.cardsFlow.collect(CardsCollector(viewModel))
    }
    
    private class CardsCollector(private val viewModel: HubViewModel) : FlowCollector<Any> {
        override suspend fun emit(value: Any) {
            val bannerList = value as List<*>
            viewModel.brazeBanners = bannerList
            // Every emission replaces the stored banners, but the hub items are rebuilt only when
            // the list is non-empty.
            if (bannerList.isNotEmpty()) {
                viewModel.buildHubItems()
            }
        }
    }
}
