/*
 * An RxJava action that does one of two jobs, chosen by kind. Kind 0 opens the gift campaign's
 * newspaper issue from a GiftCampaignFragment, with progress shown and a forced refresh. Any other
 * kind loads two values for the current service and stores them on a PublicationsListViewModel.
 */
package app.gift

import util.ContextUtils as ActivityResolver
import app.callbacks3.RunnableAction
import app.data.ImageUrls
import app.di5.AppContainer
import app.reader2.IssueLoader
import app.reader2.NewspaperOpener
import app.ui.callbacks.TimeoutActivity
import io.reactivex.functions.Action
import publications.hub.PublicationsListViewModel

class DeferredTask(
    private val kind: Int,
    private val target: Any,
) : Action {

    override fun run() {
        when (kind) {
            0 -> {
                val fragment = target as GiftCampaignFragment

                val activity = ActivityResolver.Companion.findActivity(fragment.activity) as TimeoutActivity
                val campaign = fragment.campaign

                val options = IssueLoader.Options(campaign.newspaper)
                options.showProgress = true
                options.forceRefresh = true

                NewspaperOpener.openIssue(
                    activity,
                    options,
                    RunnableAction(6, fragment),
                    campaign.campaignId,
                )
            }
            else -> {
                // Returns without touching the view model when no service is current.
                val coreService = AppContainer.instance.coreServiceManager.currentService ?: return
                // blockingGet blocks the calling thread until each single completes, and rethrows
                // its error.
                val searchText = ImageUrls.getThumbnailUrls(coreService).blockingGet()
                val viewModel = target as PublicationsListViewModel
                viewModel.searchText = searchText as String?
                viewModel.pendingQuery = ImageUrls.getImageUrls(coreService).blockingGet()
            }
        }
    }
}
