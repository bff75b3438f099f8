/*
 * Collects the DalraVan configuration flow from the view model's use cases and turns each
 * successful, non-null configuration into a banner in the view model's state. Because it uses
 * collectLatest, a newer emission cancels the handling of an older one that is still running.
 */
package app.callback

import branding.DalraVanConfigurationEntity
import config.DalraVanConfiguration
import com.evsanor.pressreader.android.ui.NewOrderViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.withContext

class DalraVanBannerLoader (
    private val viewModel: NewOrderViewModel,
) {

    /**
     * Suspends for as long as the flow keeps emitting, so the calling coroutine's scope decides
     * when collection stops.
     */
    suspend fun load() {
        viewModel.getDalraVanUseCases.getConfigurationFlow()
            .collectLatest { result ->

                // A failed result is skipped, as is a missing configuration
                when (val config = result.getOrNull()) {
                    is DalraVanConfigurationEntity -> {
                        withContext(Dispatchers.Main) {
                            // The state is read inside the main-thread block, so the copy starts
                            // from the value current at update time.
                            val state = viewModel.state.value
                            // Only dalraVanBanner changes, and a null colors list becomes an empty
                            // one.
                            viewModel.setState(
                                state.copy(
                                    dalraVanBanner = DalraVanConfiguration(
                                        colors = config.colors ?: emptyList(),
                                        textColor = config.textColor,
                                        colorAngle = config.colorAngle,
                                        logoSvg = config.logoSvg,
                                        bannerText = config.bannerText
                                    )
                                )
                            )
                        }
                    }
                }
            }
    }
}
