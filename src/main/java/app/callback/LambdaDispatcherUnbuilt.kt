package app.callback

import app.events.ContentUpdatedEvent
import app.settings6.SettingsFragment
import listadapters.ClickDispatcher
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.core.catalog.bundles.BundlesRepository
import publications.hub.SearchViewModel
import com.evsanor.pressreader.android.ui.NewspaperViewModel
import issueaccess.IssueAccessStatus

// Branches of LambdaDispatcher's kind switch that no code in this part of the program constructs, kept verbatim.
// kinds 0 (newspaper order access status), 4 (compose parameter), 9 (filter categories), 10 (bundles content update) and the else (search results merge); built: 2 (ServiceResultCache), 6 (NightEditionCache), 7 (MediaCatalog), 13 (PublicationsListViewModel)
            0 -> {
                val issueAccessStatus = p1 as IssueAccessStatus
                val viewModel = context as NewspaperViewModel
                val productId = viewModel.state.order.details.productId
                // A product id is dropped when the product check isn't skipped and billing doesn't
                // report it purchased. This happens before the access status is passed on, so it
                // sees the cleared id.
                if (!viewModel.applicationConfiguration.features.skipProductCheck && productId != null && !(viewModel.billingService.isPurchased(
                        productId
                    ).f() as Boolean)
                ) {
                    viewModel.state.order.details.productId = null
                }
                return io.reactivex.Single.just(issueAccessStatus)
            }
            4 -> {
                p1 as JsonElement
                val mainActivity = context as MainActivity
                // Duration 0 is Snackbar.LENGTH_LONG.
                Snackbar.make(
                    mainActivity.findViewById(R.id.main_root_view),
                    "Onboarding reenabled",
                    0
                )
                    .setAction("Restart", ClickDispatcher(3, mainActivity)).show()
            }
            9 -> {
                val event = p1 as ContentUpdatedEvent
                val utilsComposeable = context as BundlesRepository
                // Without a source the event is ignored. The state is reset to Idle before reload,
                // so observers see the reset first.
                if (utilsComposeable.source != null) {
                    utilsComposeable.state.b(Resource.Idle(false))
                    utilsComposeable.reload()

                }
            }
            10 -> {
                val enabled = p1 as Boolean
                val settings = (context as SettingsFragment).viewModel
                settings.enabledFlag.set(enabled)
            }
            else -> {
                // Every kind not listed above, including negative ones, lands here. p1 is only
                // cast and never read.
                val mergedResources = p1 as Resource<*>
                val searchData = context as SearchViewModel
                val mutableResources = searchData.resultItemsMediator
                val newValue = searchData.buildResultItems()
                mutableResources.k(newValue)
            }
