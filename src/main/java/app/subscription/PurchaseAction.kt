/*
 * A closed set of actions that purchase screens hand to their handler. They cover cancelling,
 * dismissing, finishing, opening screens and newspapers, starting orders, confirming payments and
 * the store or account outcomes. Objects carry no data. Data classes carry the response, callback
 * or request code the handler needs. A when over the sealed class must cover every case.
 */
package app.subscription

import android.app.Activity
import android.os.Bundle
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.purchase.BundleProduct
import com.evsanor.pressreader.android.registration.Subscription

sealed class PurchaseAction {
    object Cancel : PurchaseAction()

    object Dismiss : PurchaseAction()

    /**
     * The callback receives an Activity and an Int.
     */
    data class GetThumbnailMetrics(
        val callback: ActivityMetricsCallback
    ) : PurchaseAction()

    /**
     * The callback receives the service picked from allServices.
     */
    data class SelectService(
        val allServices: ArrayList<Service>,
        val callback: (Service) -> Unit
    ) : PurchaseAction()

    /**
     * The code is handed back unchanged to whoever finishes the flow.
     */
    data class Finish(val code: Int) : PurchaseAction()

    data class OpenScreen(
        val screen: AccountStep,
        val args: Bundle,
        val requestCode: Int
    ) : PurchaseAction()

    data class OpenAvailableNewspaper(val issuesResponse: GetIssuesResponse) : PurchaseAction()

    /**
     * IssueOrderUtils.fillOrderHelper reads getIssuesResponse and item from this action. item is
     * the billing library's Purchase and may be null. completion reports whether the order
     * succeeded.
     */
    data class StartOrder(
        val getIssuesResponse: GetIssuesResponse,
        val item: com.android.billingclient.api.Purchase?,
        val completion: (success: Boolean) -> Unit
    ) : PurchaseAction()

    data class DownloadAvailable(val issuesResponse: GetIssuesResponse) : PurchaseAction()

    object PurchaseRequested: PurchaseAction()

    /**
     * The first four fields may all be null. The request code defaults to 2000, unlike Purchase's
     * 0.
     */
    data class OpenPaymentConfirmation(
        val bundleProduct: BundleProduct?,
        val subscription: Subscription?,
        val service: Service?,
        val getIssuesResponse: GetIssuesResponse?,
        val bundle: Purchasable.Bundle? = null,
        val newspaperBundle: Purchasable.BundleNewspaper? = null,
        val fromTrialBanner: Boolean = false,
        val requestCode: Int = 2000
    ) : PurchaseAction()

    /**
     * Both fields have defaults, so Purchase() with no bundle is allowed.
     */
    data class Purchase(
        val bundle: Purchasable.Bundle? = null,
        val requestCode: Int = 0
    ) : PurchaseAction()

    /**
     * The handler gets the callback to run from the network error display.
     */
    data class ShowNetworkError(val callback: () -> Unit) : PurchaseAction()

    /** A confirmed purchase; the arguments open the bought content. */
    data class Confirmed(val arguments: Bundle?) : PurchaseAction()

    /** A purchase accepted but still waiting (pending) at the store. */
    object Queued : PurchaseAction()

    /** The purchase needs sign-in to the account with this number. */
    data class SignIn(val accountNumber: String?) : PurchaseAction()

    /** The purchase belongs to an account that is not signed in on this device. */
    data class MissingAccount(val accountNumber: String?) : PurchaseAction()

    /**
     * These are the account screens an OpenScreen action can ask for.
     */
    enum class AccountStep {
        RegisterAccount,
        AuthorizeAccount,
        Confirmation
    }
}

/**
 * This is the callback type of GetThumbnailMetrics.
 */
typealias ActivityMetricsCallback = (Activity, Int) -> Unit
