/*
 * Derives the order button label and the follow control's visibility from the issue's download
 * state and the subscription settings. It then writes them, along with the download state, into
 * the view model's state. The order button is made visible in every case.
 */
package app.details

import com.evsanor.pressreader.android.core.Service
import app.download.DownloadState
import kotlinx.coroutines.flow.update

internal class UpdateButtonsStateCoroutine(private val viewModel: PublicationDetailsViewModel) {
    fun run() {
        val downloadState = viewModel.getDownloadState()
        // An issue that is ready, downloading or queued can only be read, so the label becomes
        // Read and the follow control is hidden.
        if (downloadState is DownloadState.ReadyState || downloadState is DownloadState.Downloading || downloadState is DownloadState.Queued) {
            viewModel.mutableState.update { state ->
                state.copy(
                    orderButtonText = PublicationDetailsUiState.OrderButtonText.Read,
                    isOrderButtonVisible = true,
                    isFollowingVisible = false,
                    issueDownloadState = downloadState,
                )
            }
        } else {
            // With the order feature on and the service online: isSubscribed true with
            // subscriptionState 0 gives Subscribe, subscriptionState 1 gives PremiumRead, and
            // isSubscribed false gives BuyIssue. If the feature is off or the service is offline,
            // the label is Read.
            val orderButtonText =
                if (viewModel.isOrderFeatureEnabled) {
                    val service: Service? = viewModel.serviceManager.currentService
                    // A null current service is treated like an online one.
                    if (service == null || !service.offline) {
                        if (viewModel.isSubscribed) {
                            if (viewModel.subscriptionState == 0) {
                                PublicationDetailsUiState.OrderButtonText.Subscribe
                            } else {
                                PublicationDetailsUiState.OrderButtonText.PremiumRead
                            }
                        } else {
                            PublicationDetailsUiState.OrderButtonText.BuyIssue
                        }
                    } else {
                        PublicationDetailsUiState.OrderButtonText.Read
                    }
                } else {
                    PublicationDetailsUiState.OrderButtonText.Read
                }
            // In this branch the follow control's visibility follows isFollowingAvailable.
            viewModel.mutableState.update { state ->
                state.copy(
                    orderButtonText = orderButtonText,
                    isOrderButtonVisible = true,
                    isFollowingVisible = viewModel.isFollowingAvailable,
                    issueDownloadState = downloadState,
                )
            }
        }
    }

}
