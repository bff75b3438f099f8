/*
 * Drives the premium landing payment screen: it turns user actions into purchase navigation
 * effects, starts store purchases, and follows their results through to a confirmation screen.
 * init must run first, because it sets the fallback issue response and the content type and then
 * loads payment data into the state. The getters at the end read the issue response and the first
 * offer from that state once the load has succeeded. Account checks open the authorization screen
 * with request code 2002, and onActivityResult routes that result into handleAuthorizationResult,
 * which asks for registration, starts an order or rechecks the purchase status. premiumType is set
 * by whichever purchase path ran and picks the layout in showConfirmation.
 */
package app.paymentflow.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope

import app.analytics3.CompositeAnalyticsTracker
import app.base.viewmodel.BaseViewModel
import app.bundle.pricing.SubscriptionOffer
import app.data.ProfileRequests
import app.database.NewspaperDao
import app.device.AppConfig
import app.landalix.IssuesFetcher
import logging.Logger
import app.purchase.mapping.toPurchaseItem
import io.reactivex.rxkotlin.plusAssign
import app.subscription.PurchaseScreen
import app.subscription.PaymentFlow
import app.subscription.PurchaseAction
import app.ui2.Period2 as IssueSchedule
import app.ui2.Resource
import app.subscription.PaymentData
import app.ui2.ResourceStrings
import com.android.billingclient.api.Purchase
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServicesCache
import com.evsanor.pressreader.android.core.purchase.BundleProduct
import com.evsanor.pressreader.android.iap.IapProduct
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.registration.Subscription
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Effects go out as PaymentState values through dispatchEffect, either Loading toggles or
 * PaymentAction navigation. The screen state is PremiumLandingState, and its paymentData Resource
 * is what the getters below read back.
 */
class PremiumLandingViewModel(
    private val issueRepository: IssuesFetcher,
    val billingService: billing.BillingManager,
    private val appConfiguration: AppConfig,
    val inAppDataSource: app.purchase.PurchaseRequester,
    val resourcesManager: ResourceStrings,
    @JvmField
    val analyticsTracker: CompositeAnalyticsTracker,
    val serviceManager: ServicesCache,
    private val syriRioAdapter: NewspaperDao,
    private val paymentDataDelegate: PaymentFlow
) : BaseViewModel<ViewAction, PremiumLandingState, PaymentState>() {

    /** The device's app info (the service name the bundle issue thumbnails are asked under). */
    val userSettings: app.device.DeviceIdentifier get() = app.di5.AppContainer.getInstance().deviceInfo

    /**
     * Several actions re-enter handleAction as another action so one path serves both. SignIn and
     * FindAccess become ZoomAction, while Subscribe and a non-bundle StartBillingFlow become
     * CloseAction.
     */
    override fun handleAction(event: ViewAction) {
        when (event) {
            // Signing in, and finding access through an account, open the authorization screen.
            is PremiumLandingViewAction.SignIn, is PremiumLandingViewAction.FindAccess -> handleAction(ViewAction.ZoomAction.instance)
            is PremiumLandingViewAction.Subscribe -> handleAction(ViewAction.CloseAction.instance)
            is PremiumLandingViewAction.StartBillingFlow -> {
                val product = event.product
                if (product is BundleProduct) {
                    // Code 8 makes showConfirmation choose layout 1, the same layout as the other
                    // bundle codes.
                    premiumType = 8
                    dispatchEffect(PaymentState.PaymentAction(PurchaseAction.OpenPaymentConfirmation(product, null, getIssuesResponse().service, getIssuesResponse())))
                } else {
                    handleAction(ViewAction.CloseAction.instance)
                }
            }
            is ViewAction.ZoomAction -> {
                // The return_to_payment flag and request code 2002 bring the authorization result
                // back to onActivityResult, which then calls handleAuthorizationResult.
                val bundle = Bundle().apply { putBoolean("return_to_payment", true) }
                dispatchEffect(PaymentState.PaymentAction(PurchaseAction.OpenScreen(PurchaseAction.AccountStep.AuthorizeAccount, bundle, 2002)))
            }
            is ViewAction.CloseAction -> {
                // The field stays null when no products are loaded or when the first product is
                // not a SubscriptionOffer.
                subscription = (getFirstSubscription() as? SubscriptionOffer)?.subscription
                premiumType = 2

                // When the account is not registered, ensureServiceAuthorized has already opened
                // the authorization screen, so nothing more is dispatched here; the analytics call
                // below still runs.
                if (ensureServiceAuthorized()) {
                    // A trial offer dispatches Cancel instead of opening the payment confirmation.
                    if (getFirstSubscription()?.isTrial() == true) {
                        dispatchEffect(PaymentState.PaymentAction(PurchaseAction.Cancel))
                    } else {
                        dispatchEffect(
                            PaymentState.PaymentAction(
                                PurchaseAction.OpenPaymentConfirmation(
                                    null,
                                    subscription,
                                    getIssuesResponse().service,
                                    null
                                )
                            )
                        )
                    }
                }
                analyticsTracker.onPurchaseStarted(getFirstSubscription().toPurchaseItem(), getCatalogEntry())
            }
            is ViewAction.PassAction -> {
                // Same as CloseAction except that it skips both the account check and the trial
                // check, and always opens the confirmation.
                val offerSubscription = (getFirstSubscription() as? SubscriptionOffer)?.subscription
                subscription = offerSubscription
                premiumType = 2
                dispatchEffect(PaymentState.PaymentAction(PurchaseAction.OpenPaymentConfirmation(null, offerSubscription, getIssuesResponse().service, null)))
                analyticsTracker.onPurchaseStarted(getFirstSubscription().toPurchaseItem(), getCatalogEntry())
            }
            is ViewAction.ShareAction -> {
                // Code 3 makes showConfirmation choose layout 2, the single-issue layout.
                premiumType = 3
                if (ensureServiceAuthorized()) {
                    startSingleIssueCheckout()
                }
                // The purchase item comes from the loaded state only, so it is built from null
                // while paymentData is not a Success.
                analyticsTracker.onPurchaseStarted(
                    (state.value as PremiumLandingState).paymentData.let { it as? Resource.Success }?.data?.getIssuesResponse.toPurchaseItem(),
                    getCatalogEntry()
                )
            }
            is ViewAction.BookmarkAction -> {
                // With a known issue (cid and date), handlePurchase(null, null) falls into its
                // StartOrder branch because there is no order; otherwise the flow finishes with
                // RESULT_OK.
                if (getIssuesResponse().getCid() != null && getIssuesResponse().getDate() != null) {
                    handlePurchase(null, null)
                } else {
                    dispatchEffect(PaymentState.PaymentAction(PurchaseAction.Finish(Activity.RESULT_OK)))
                }
                analyticsTracker.onSettingsOpened()
            }
        }
    }

    /** The single-product purchase button's name for [purchaseProduct]. */
    fun startPurchase(activity: FragmentActivity?, product: IapProduct, isSubscription: Boolean) =
        purchaseProduct(activity, product, isSubscription)

    /** A service picked for the purchase continues as an authorization result. */
    fun processWithAuthorizedService(service: Service) = handleAuthorizationResult(service)

    /**
     * premiumType becomes 2 for a subscription, 8 for a bundle and 5 for anything else, which
     * showConfirmation maps to layouts 0, 1 and 2.
     */
    fun purchaseProduct(activity: FragmentActivity?, product: IapProduct, isSubscription: Boolean) {
        productSku = product.sku
        premiumType = if (isSubscription) 2 else if (product.isBundle) 8 else 5
        try {
            // A failure to launch the store flow is logged and not rethrown, and the purchase
            // start is still reported to analytics.
            billingService.launchPurchase(activity, product)
        } catch (e: Exception) {
            Logger.e(e)
        }
        analyticsTracker.onPurchaseStarted(product.toPurchaseItem(), getCatalogEntry())
    }

    fun purchaseBundle(product: BundleProduct?) {
        try {
            // The product is stored before the account check because startBundleCheckout reads the
            // field rather than a parameter.
            bundleProduct = product
            premiumType = 4
            if (ensureServiceAuthorized()) {
                startBundleCheckout()
            }
        } catch (e: Exception) {
            Logger.e(e)
        }
        analyticsTracker.onPurchaseStarted(product.toPurchaseItem(), getCatalogEntry())
    }

    /**
     * Checks whether productSku, as set by purchaseProduct, is among the SKUs purchased on the
     * issue's service. True opens the confirmation, false does nothing, and an error only clears
     * the loading indicator.
     */
    fun verifyProductPurchase() {
        val service = getIssuesResponse().service
        // The SKU is read once here, so a later purchaseProduct call does not change what this
        // check compares against.
        val sku = productSku
        ProfileRequests.getPurchasedSkus(service)
            .toSingle()
            .map { skus -> skus.contains(sku) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { purchased ->
                    if (purchased) showConfirmation()
                },
                {
                    dispatchEffect(PaymentState.Loading(false))
                }
            ).also {
                disposables += it
            }
    }

    fun handlePurchase(order: Purchase?, needFindIssueDetails: Boolean?) {
        Logger.d("Payment", "order item=$order")
        // A store order gets processed server-side only when the caller asks for issue details and
        // the issue response has no cid yet; every other call goes straight to StartOrder.
        if (order != null && needFindIssueDetails == true && getIssuesResponse().getCid() == null) {
            dispatchEffect(PaymentState.Loading(true))
            // This branch requires the issue response to carry a service and throws if it does
            // not.
            val service: Service = getIssuesResponse().service!!
            inAppDataSource.processPurchase(service, order)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response ->
                        _getIssueResponse = app.landalix.IssueResponseMapper(issueRepository, Date(), service, getIssuesResponse().includeSupplements).invoke(response)
                        // The recursive call passes false, so it always takes the StartOrder
                        // branch and processing happens at most once per order.
                        handlePurchase(order, false)
                    },
                    {
                        // A failed processing finishes the flow with RESULT_OK rather than
                        // reporting an error.
                        dispatchEffect(PaymentState.PaymentAction(PurchaseAction.Finish(Activity.RESULT_OK)))
                    }
                ).also {
                    disposables.add(it)
                }
        } else {
            // The retry lambda repeats this call with the same order and flag.
            dispatchEffect(PaymentState.PaymentAction(PurchaseAction.StartOrder(getIssuesResponse(), order) { handlePurchase(order, needFindIssueDetails) }))
        }
    }

    fun handleAuthorizationResult(service: Service) {
        dispatchEffect(PaymentState.Loading(true))

        // The subscription status is fetched inside a coroutine on the IO dispatcher, and every
        // branch below dispatches its effects from that coroutine.
        viewModelScope.launch(Dispatchers.IO) {
            val subscriptionStatus = ProfileRequests.getSubscriptionStatus(service)
            Logger.d("Payment", "handleAuthorizationResult preferredService=$service, userSubscriptionStatus=$subscriptionStatus")

            // Registration is required unless the service is PressDisplay or the build config
            // skips registration; the bundle asks the register screen to return to payment under
            // the chosen service.
            if (!(service.isPressDisplay() || appConfiguration.oemBuildParams.skipRegistration)) {
                dispatchEffect(PaymentState.Loading(false))
                val bundle = Bundle().apply {
                    putParcelable("get_issues_result", getIssuesResponse())
                    putBoolean("return_to_payment", true)

                    putBoolean("authorized_on_other_host", true)
                    putString("preferred_service", service.name)
                }

                dispatchEffect(PaymentState.PaymentAction(PurchaseAction.OpenScreen(PurchaseAction.AccountStep.RegisterAccount, bundle, 2002)))
            } else if (subscriptionStatus?.isAutoRenew == true) {
                dispatchEffect(PaymentState.Loading(false))

                // The order is started only on the first attempt, because
                // checkPurchaseStatus(true) clears isInitialAttempt. handlePurchase(null, true)
                // has no order, so it goes to StartOrder.
                if (getIssuesResponse().getCid() != null && getIssuesResponse().getDate() != null && isInitialAttempt) {
                    handlePurchase(null, true)
                } else {
                    dispatchEffect(PaymentState.PaymentAction(PurchaseAction.Finish(Activity.RESULT_OK)))
                }
            } else if (getIssuesResponse().getCid() != null) {
                // The issue details are fetched and then the purchase status is rechecked; the
                // subscribe callback ignores both the value and the error, so the recheck runs
                // either way.
                val cid: String = getIssuesResponse().getCid()!!
                val date: Date = getIssuesResponse().getDate()
                val response = getIssuesResponse()
                val issueService: Service = getIssuesResponse().service!!
                issueRepository
                    .fetchIssueDetails(issueService, cid, date, response.includeSupplements)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { _, _ ->
                        checkPurchaseStatus(true)
                    }.also {
                        disposables.add(it)
                    }
            } else {
                checkPurchaseStatus(true)
            }
        }
    }

    fun ensureServiceAuthorized(): Boolean {
        // Prefers the cached service of the same name over the response's own copy. It throws if
        // the issue response has no service.
        val service = serviceManager.getServiceByKey(getIssuesResponse().service!!.name) ?: getIssuesResponse().service!!
        if (service.isRegisteredUser) return true

        val bundle = Bundle().apply {
            putBoolean("return_to_payment", true)
            putParcelable("get_issues_result", getIssuesResponse())
        }

        // Opening the authorization screen with 2002 makes a successful sign-in continue in
        // handleAuthorizationResult, and false tells callers to stop here.
        dispatchEffect(PaymentState.PaymentAction(PurchaseAction.OpenScreen(PurchaseAction.AccountStep.AuthorizeAccount, bundle, 2002)))
        return false
    }

    /**
     * Opens confirmation for the stored bundleProduct, which is null unless purchaseBundle set it.
     */
    fun startBundleCheckout() {
        dispatchEffect(
            PaymentState.PaymentAction(
                PurchaseAction.OpenPaymentConfirmation(
                    bundleProduct,
                    null,
                    getIssuesResponse().service,
                    getIssuesResponse()
                )
            )
        )
    }

    /**
     * Passing neither a bundle nor a subscription makes this a single-issue confirmation for the
     * current issue response.
     */
    fun startSingleIssueCheckout() {

        dispatchEffect(
            PaymentState.PaymentAction(
                PurchaseAction.OpenPaymentConfirmation(
                    null,
                    null,
                    getIssuesResponse().service,
                    getIssuesResponse()
                )
            )
        )
    }

    /**
     * Reads the screen's arguments (the issue response and the content type the navigator put in)
     * and loads the payment data into the state (SubscriptionPlanUpdater: without offers, the single-issue
     * screen); a failed load is kept as an error state.
     */
    fun init(arguments: Bundle) {
        // Without an order (the landing from the hub, the accounts menu or a book) the offers are the current account's.
        _getIssueResponse = arguments.getParcelable<GetIssuesResponse>("get_issues_result")
            ?: GetIssuesResponse().apply { service = serviceManager.getCurrentService() }
        // The key holds a PurchaseScreen ordinal, so 0 selects the first constant and a missing
        // key (-1) falls back to Landing; an index at or beyond the constant count throws.
        val contentType = arguments.getInt("PaymentViewModelContentTypeKey", -1)
        expectedContentType = if (contentType >= 0) PurchaseScreen.values()[contentType] else PurchaseScreen.Landing
        // While paymentData is Loading, getIssuesResponse falls back to _getIssueResponse.
        updateState((state.value as PremiumLandingState).copy(paymentData = Resource.Loading(), paymentContentType = expectedContentType))
        // requestedProductId and isPurchasePending must be set before init for them to affect the
        // load and the plan update.
        paymentDataDelegate.loadIssuePayment(getIssuesResponse(), requestedProductId, expectedContentType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { data -> SubscriptionPlanUpdater(this, isPurchasePending).invoke(data) },
                { error ->
                    Logger.e(error)
                    // An error with no message is stored with an empty string, flagged true.
                    updateState((state.value as PremiumLandingState).copy(paymentData = Resource.Error(error.message.orEmpty(), true)))
                }
            ).also {
                disposables += it
            }
    }

    /**
     * Reloads payment data only as a status check: success just clears the loading indicator and
     * does not write the data into the state.
     */
    fun checkPurchaseStatus(needFindIssueDetails: Boolean = false) {
        dispatchEffect(PaymentState.Loading(true))
        paymentDataDelegate.loadIssuePayment(getIssuesResponse(), requestedProductId, expectedContentType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    dispatchEffect(PaymentState.Loading(false))
                    // Clearing the flag stops a later auto-renew authorization result from
                    // starting another order.
                    if (needFindIssueDetails) isInitialAttempt = false
                },
                { error ->
                    Logger.e(error)
                    dispatchEffect(PaymentState.Loading(false))
                    if (needFindIssueDetails) {
                        // Only calls that came from an authorization or details path finish the
                        // flow on error; plain calls just clear loading.
                        dispatchEffect(PaymentState.PaymentAction(PurchaseAction.Finish(Activity.RESULT_OK)))
                    }
                }
            ).also {
                disposables += it
            }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.d("Payment", "onActivityResult requestCode=$requestCode, resultCode=$resultCode, data=${data?.extras ?: "null"}")
        // 2000 is answered by opening the confirmation on RESULT_OK; 2002 is the request code of
        // the authorize and register screens opened here.
        if (requestCode == 2000) {
            if (resultCode == Activity.RESULT_OK) {
                showConfirmation()
            }
        } else if (requestCode == 2002) {
            if (resultCode == Activity.RESULT_OK) {
                var service: Service? = getIssuesResponse().service
                if (service != null) {
                    handleAuthorizationResult(getIssuesResponse().service!!)
                } else {
                    // Exactly one known service is used directly; any other count, including zero,
                    // asks the user through SelectService, with an empty list in the zero case.
                    serviceManager.getAllServices().toMutableList().apply {
                        if (size == 1) {
                            handleAuthorizationResult(this.get(0))
                        } else {
                            dispatchEffect(
                                PaymentState.PaymentAction(
                                    PurchaseAction.SelectService(
                                        ArrayList(this),
                                        { handleAuthorizationResult(it) }
                                    )
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    fun showConfirmation() {
        val bundle = Bundle()
        bundle.putBoolean("SHOW_CANCELATION_WARNING", showCancelationWarning)
        // Maps the premium type onto the confirmation screen layout type
        val confirmationType = when (premiumType) {
            3, 5 -> 2
            4, 7, 8 -> 1
            else -> 0
        }
        bundle.putInt("PremiumConfirmationFragmentType", confirmationType)
        bundle.putBoolean("INCLUDE_SUPPLEMENTS", getIssuesResponse().includeSupplements)
        bundle.putBoolean("SKIP_DOWNLOAD", getIssuesResponse().skipDownload)
        var info: NewspaperInfo? = null
        // The issue info is built only when both cid and date exist; otherwise null is put under
        // NEWSPAPER_INFO.
        if (getIssuesResponse().getCid() != null && getIssuesResponse().getDate() != null) {
            info = NewspaperInfo()
            info.cid = getIssuesResponse().getCid()
            info.date = getIssuesResponse().getDate()
            info.serviceName = getIssuesResponse().service?.name
        }
        bundle.putParcelable("NEWSPAPER_INFO", info)
        // -1 when no issue schedule is set
        bundle.putInt("ISSUE_SCHEDULE_KEY", issueSchedule?.ordinal ?: -1)
        // -1 means no result is expected back from the confirmation screen.
        dispatchEffect(PaymentState.PaymentAction(PurchaseAction.OpenScreen(PurchaseAction.AccountStep.Confirmation, bundle, -1)))
    }

    /**
     * After a successful receipt the issue's details are loaded again, and the purchase status is
     * checked once they are in (as for an authorization result on a known issue).
     */
    fun fetchIssueDetails() {
        val response = getIssuesResponse()
        val cid = response.getCid()
        val service = response.service
        // Without a cid or service there are no details to fetch, so the status check runs at
        // once.
        if (cid == null || service == null) {
            checkPurchaseStatus(true)
            return
        }
        issueRepository
            .fetchIssueDetails(service, cid, response.getDate(), response.includeSupplements)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { _, _ ->
                checkPurchaseStatus(true)
            }.also {
                disposables.add(it)
            }
    }

    fun isPaymentEnabled() = appConfiguration.paymentSettings.isEnabled

    /**
     * The loaded response wins over the argument copy. Before init has set _getIssueResponse, a
     * call here throws when the state has no Success.
     */
    fun getIssuesResponse() = (state.value as PremiumLandingState).paymentData.let { it as? Resource.Success }?.data?.getIssuesResponse ?: _getIssueResponse

    /**
     * Null when the data is not loaded, the product list is absent or the list is empty.
     */
    fun getFirstSubscription() = (state.value as PremiumLandingState).paymentData.let { it as? Resource.Success }?.data?.products?.ifEmpty { null }?.first()
    /**
     * Looks the issue's cid up in the newspaper DAO, only once paymentData is a Success.
     */
    fun getCatalogEntry() = (state.value as PremiumLandingState).paymentData.let { it as? Resource.Success }?.data?.getIssuesResponse?.getCid()?.let { syriRioAdapter.findNewspaper(null, it) }

    override fun onCleared() {
        disposables.dispose()
        billingService.release()
        // The delegate's subscriptions are disposed only when the payment settings flag asks for
        // it.
        if (paymentDataDelegate.appConfiguration.paymentSettings.disposeOnClear) {
            paymentDataDelegate.disposables.dispose()
        }
    }

    /**
     * Purchase path code: 2 subscription, 3 single issue from ShareAction, 4 purchaseBundle, 5
     * single store product, 8 bundle product; 0 until any path runs.
     */
    var premiumType = 0
    /**
     * Passed to SubscriptionPlanUpdater when init's load succeeds.
     */
    var isPurchasePending = false
    var showCancelationWarning = false
    /**
     * Passed to every loadIssuePayment call made by init and checkPurchaseStatus.
     */
    var requestedProductId: String? = null
    /** Set when the sign-in cell is shown: sign in only when the purchase needs it. */
    var signInOnlyWhenNeeded = false
    /**
     * Set by init; checkPurchaseStatus reads it, so init must come first.
     */
    lateinit var expectedContentType: PurchaseScreen
    var subscription: Subscription? = null
    var bundleProduct: BundleProduct? = null
    var productSku: String? = null
    /**
     * Argument-supplied issue response, used by getIssuesResponse whenever the state holds no
     * loaded response.
     */
    lateinit var _getIssueResponse: GetIssuesResponse
    var issueSchedule: IssueSchedule? = null

    /**
     * Collects every Rx subscription made here so that onCleared can dispose them together.
     */
    val disposables = CompositeDisposable()
    /**
     * True until a checkPurchaseStatus(true) load succeeds; it gates the auto-renew order start in
     * handleAuthorizationResult.
     */
    private var isInitialAttempt = true
    /**
     * Formats day, abbreviated English month and four-digit year, with the US locale fixed so
     * device language does not change the month names.
     */
    val dateFormat = SimpleDateFormat("dd MMM yyyy", Locale.US)

    /**
     * Starts with PremiumLandingState defaults; init replaces its paymentData with Loading and
     * then the load result.
     */
    override fun createInitialState() = PremiumLandingState()
}
