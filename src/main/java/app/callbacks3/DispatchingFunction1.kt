/*
 * Bundles one-argument callbacks into a single class that serves both as a Kotlin Function1 and as
 * an RxJava Consumer, with the integer kind choosing the branch. Each branch casts the incoming
 * value p1 and the stored target to the types it needs. Most branches update a view model,
 * repository, adapter or fragment transaction and return Unit. One branch instead returns a new
 * Uri pair with a returnUrl query parameter appended. Kinds that are not matched, such as 7, fall
 * to the final branch, which expects a String error message.
 */
package app.callbacks3

import com.evsanor.pressreader.android.core.MainHandler
import android.content.Context
import android.net.Uri
import androidx.fragment.app.FragmentTransaction
import app.catalog.cache.LatestIssuesRepository
import app.catalog.callbacks.PromoBannerProvider
import app.quasalio.DqErrorResult
import app.quasalio.DqResponse
import app.quasalio.DqSuccessResult
import app.library3.MyLibraryViewModel
import app.navigation2.Navigator2
import app.paymentflow.ui.PaymentState
import app.paymentflow.ui.PremiumLandingState
import app.paymentflow.ui.PremiumLandingViewModel
import publications.hub.SearchViewModel
import app.subscription.PurchaseAction
import app.ui2.ErrorResult
import app.ui2.Resource
import app.ui2.SuccessResult
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.publications.adapter.SearchPagerAdapter
import hotspot.HotspotWelcomeViewModel
import hotspot.WelcomeState
import io.jalbetix.androidsdk.navigator.SelectionInfo
import logging.Logger

/**
 * Every branch returns a non-null value, so Any (not Any?) is the return type; as a Consumer, the
 * result is ignored.
 */
class DispatchingFunction1(
    val kind: Int,
    val target: Any?
) : Function1<Any?, Any>, io.reactivex.functions.Consumer<Any?> {
    /** Subscribed directly to an event stream (LatestIssuesRepository's service pairs): runs invoke. */
    override fun accept(t: Any?) {
        invoke(t)
    }

    override fun invoke(p1: Any?): Any
    {
        when(kind)
        {
            0 ->
            {
                val info = p1 as SelectionInfo
                MainHandler.init()
                val handler = MainHandler.mainHandler
                // Posts ContextRunnable with the fragment, the selection and mode 2 to the main
                // handler; the selection is handled only after invoke has returned.
                handler.post(ContextRunnable(target as BookReaderFragment, info, 2))
                return Unit
            }
            1 ->
            {
                // A null p1 throws here, because the cast is to non-null Boolean.
                val checked = p1 as Boolean
                @Suppress("UNCHECKED_CAST")
                (target as (Boolean) -> Any?).invoke(checked)
                return Unit
            }
            2 ->
            {
                val pair = p1 as Pair<*, *>
                val builder = (pair.first as Uri).buildUpon()
                val context = target as Context
                val returnUrl = context.getString(R.string.scheme) + "://" + context.getString(R.string.deeplink_host)
                val newUri = builder.appendQueryParameter("returnUrl", returnUrl).build()
                // The pair's second element is passed through unchanged.
                return Pair(newUri, pair.second)
            }
            3 ->
            {
                val throwable = p1 as Throwable
                val viewModel = target as MyLibraryViewModel
                val value = viewModel._featuredState
                // The current state is passed in so the error is derived from it; a throwable
                // without a message gives an empty error text.
                viewModel._featuredState = Resource.errorFrom(value, throwable.message ?: "", false)
                return Unit
            }
            4 ->
            {
                val repository = target as PromoBannerProvider
                // Stale entries are removed before the retry, so the retry works from the pruned
                // data.
                repository.removeStaleEntries()
                repository.retryWhenReady(null)
                return Unit
            }
            5 ->
            {
                val response = (p1 as DqResponse).response
                val viewModel = target as PremiumLandingViewModel
                // An error response becomes ErrorResult. Any other response, including one that is
                // not DqSuccessResult, leads to a success result.
                val result = if(response is DqErrorResult)
                {
                    ErrorResult(response.exception)
                }
                else
                {
                    val data = (response as? DqSuccessResult)?.xml
                    // Looks for the first child of "receipts" whose is-new-order attribute is
                    // exactly "1". No receipts element, no such child, or no XML at all gives null
                    // and thus Dismiss.
                    val receiptId = data?.getChild("receipts")?.children?.firstOrNull { it.attributes["is-new-order"] == "1" }
                    val action = if (receiptId == null)
                    {
                        PurchaseAction.Dismiss
                    }
                    else
                    {
                        val issuesResponse = viewModel._getIssueResponse
                        // With a new order, an issue already downloaded is opened; otherwise it is
                        // offered for download.
                        if (issuesResponse.isDownloaded) PurchaseAction.OpenAvailableNewspaper(issuesResponse) else PurchaseAction.DownloadAvailable(issuesResponse)
                    }
                    SuccessResult(action)
                }
                // Loading is turned off before the action state is published.
                viewModel.dispatchEffect(PaymentState.Loading(false))
                // The cast assumes the view model's state is already a PremiumLandingState; only
                // actionState changes in the copy.
                viewModel.setState((viewModel.state.value as PremiumLandingState).copy(actionState = result))
                return Unit
            }
            6 ->
            {
                (target as LatestIssuesRepository).removeUnsubscribedServices()
                return Unit
            }
            8 ->
            {
                val transaction = p1 as FragmentTransaction
                val animation = target as Navigator2.FragmentAnimation?
                if (animation != null) {
                    // A null animation leaves the transaction's animations as they were.
                    transaction.setCustomAnimations(animation.enter, animation.exit, animation.popEnter, animation.popExit)
                }
                return Unit
            }
            9 ->
            {
                val result = p1 as Resource<*>?
                if(result is Resource.Success<*>)
                {
                    val data = result.data as List<Any>
                    (target as SearchPagerAdapter).updateSections(data, SearchPagerAdapter.SearchSection.Interests)
                }
                return Unit
            }
            10 ->
            {
                val throwable = p1 as Throwable
                Logger.d(throwable)
                val viewModel = target as SearchViewModel
                val liveData = viewModel.booksLiveData
                val state = liveData.value as Resource<*>?
                val result = if (state != null) {
                    val message = viewModel.resourcesManager.getString(R.string.error_contacting_server)
                    val data = (liveData.value as Resource<*>?)?.data as List<app.books2.BookItem>?
                    Resource.error(message, true, data, false)
                } else {
                    null
                }
                liveData.value = result
                return Unit
            }
            else ->
            {
                // Reached by kind 7 and any other unlisted kind; p1 must be a String, or the cast
                // throws.
                val errorMessage = p1 as String
                val effect = WelcomeState.ShowErrorMessage(errorMessage)
                (target as HotspotWelcomeViewModel).setEffect(effect)
                return Unit
            }
        }
    }

}
