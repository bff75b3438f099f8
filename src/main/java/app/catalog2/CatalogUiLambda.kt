/*
 * Works as a one-argument callback whose behaviour is picked by kind, with owner and argument cast
 * to what that kind expects. Kind 3 handles a subscription result for a PaymentViewModel, kind 5
 * filters owned bundles and publishes them on a BundleSyncManager, and kind 6 selects an item on a
 * HubViewModel2. Any other kind does nothing, and every call returns Unit.
 */
package app.catalog2

import app.repository.DefaultBooksRepository
import app.service.CallbackAdapter
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import com.evsanor.pressreader.android.core.catalog.bundles.BundleSyncManager
import app.ui2.Resource
import app.ui2.SubscriptionInfo
import publications.hub.HubViewModel
import publications.hub.HubViewModel2
import java.util.ArrayList
import app.books2.BookPagedResult
import app.subscription.PaymentViewModel
import app.subscription.PurchaseAction
import views.PaymentResultHandler
import app.paymentflow.ui.includeSupplements

class CatalogUiLambda(
    private val kind: Int,
    private val owner: Any?,
    private val argument: Any?
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            // Kind 3 expects a nullable SubscriptionInfo, a PaymentViewModel as owner and a
            // Service as argument, and first records that service on the issue response.
            3 -> {
                val info = p1 as SubscriptionInfo?
                val viewModel = owner as PaymentViewModel
                val service = argument as Service

                val logger = logging.Logger.Forest
                logger.tag("Payment")
                logger.d("handleAuthorizationResult preferredService=$service, userSubscriptionStatus=$info")
                viewModel.issueResponse.service = service

                // A trial subscription stops loading right away and either confirms payment or
                // finishes with RESULT_OK. Anything else, null included, goes on to the issue
                // check.
                if (info != null && info.isTrial) {
                    viewModel.isLoading.setValue(false)
                    if (viewModel.isEnabled && viewModel.showConfirmationDialog) {
                        viewModel.onPaymentSuccess()
                    } else {
                        viewModel.postEvent(PurchaseAction.Finish(android.app.Activity.RESULT_OK))
                    }
                } else {
                    // With a cid, issue details are fetched on the io scheduler and handled on the
                    // main thread; without one, the view model handles the issue response
                    // directly.
                    if (viewModel.issueResponse.getCid() != null) {
                        val issueCid = viewModel.issueResponse.getCid()
                        val issueDate = viewModel.issueResponse.getDate()
                        val response = viewModel.issueResponse
                        val issueService = viewModel.issueResponse.service

                        val single = viewModel.issueRepository.fetchIssueDetails(issueService!!, issueCid!!, issueDate, response.includeSupplements)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        val observer = io.reactivex.internal.observers.BiConsumerSingleObserver(CallbackAdapter(8, PaymentResultHandler(1, viewModel)))
                        single.subscribe(observer)
                        // Adding the observer to the view model's disposables ties the
                        // subscription's lifetime to theirs.
                        viewModel.disposables.add(observer)
                    } else {
                        viewModel.handleIssueResponse()
                    }
                }
            }
            5 -> {
                @Suppress("UNCHECKED_CAST")
                val resource = p1 as Resource<Any?>
                // Stays an empty list unless the resource is a Success with a bundle subscription
                // and a loaded list, so loading and error resources publish no bundles.
                var bundles: Any = emptyList<Any>()
                val subscription = (resource.data as Pair<*, *>?)?.first as SubscriptionInfo?
                val loaded = (resource.data as Pair<*, *>?)?.second as List<*>?

                // Keeps only the bundles that the subscription includes
                if (resource is Resource.Success && subscription != null && subscription.isBundleSubscription() && loaded != null) {
                    val filtered: MutableList<Any?> = ArrayList()
                    bundles = filtered
                    for (item in loaded) {
                        val bundle = item as Bundle
                        val subscribed = subscription.bundles
                        // A subscription whose bundle list is empty keeps none of the loaded
                        // bundles.
                        if (subscribed != null && subscribed.isEmpty()) {
                            continue
                        }
                        for (entry in subscribed) {
                            // Breaking on the first id match adds each loaded bundle at most once.
                            if (entry.bundleId == bundle.bundleId) {
                                filtered.add(item)
                                break
                            }
                        }
                    }
                }
                val manager = owner as BundleSyncManager
                // The result is only published when the manager's service equals the one given as
                // argument; otherwise it is dropped.
                if (manager.service == argument as Service) {
                    manager.ownedBundlesState.onNext(resource.withData(bundles as List<Bundle>))
                }
            }
            6 -> (owner as HubViewModel2).selectItem(argument as String)
        }
        return Unit
    }

}
