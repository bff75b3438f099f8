/*
 * Drives a purchase screen through LiveData the screen observes and a single-event stream of
 * PurchaseAction telling it where to go next. `initialize` reads the issue response and content
 * type from arguments, then `loadPaymentData` hands its result to PaymentLoadConsumer or
 * PaymentLoadErrorHandler. A purchase starts in `launchPurchase`. Results return through
 * `onPurchaseResult` or `onActivityResult`, and success runs through `onPaymentSuccess` to
 * `finishPayment`. Every Rx subscription joins `disposables`, which `onCleared` clears so no
 * callback touches the model afterwards.
 */
package app.subscription

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import androidx.datastore.preferences.protobuf.l_2
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import app.analytics3.CompositeAnalyticsTracker
import app.article3.DelegatingHandler
import app.article2.DispatchingHandler
import app.callback.FragmentSwitchLambda
import app.callbacks4.TaskCallback
import app.catalog2.CatalogUiLambda
import app.data.ProfileRequests
import app.device.AppConfig
import app.device.ReaderSettings
import app.di5.AppContainer
import app.landalix.IssuesFetcher
import app.bus.EventBus
import app.bundle.pricing.ProductOffer
import app.purchase.PurchaseRequester
import app.purchase.mapping.toPurchaseItem
import app.ui2.DefaultInstanceHolder
import app.ui2.OrderHelper
import app.ui2.Period2
import app.ui2.Resource
import app.ui2.ResourceStrings
import app.ui2.SingleLiveEvent
import app.ui.compose.CaseDispatchFunction
import billing.BillingManager
import com.android.billingclient.api.Purchase
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Publication2
import com.evsanor.pressreader.android.iap.IapProduct
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Locale

class PaymentViewModel(
    val issueRepository: IssuesFetcher,
    val billingService: BillingManager,
    val appConfiguration: AppConfig,
    val inAppDataSource: PurchaseRequester,
    val resourcesManager: ResourceStrings,
    val userSettings: ReaderSettings,
    val paymentDataDelegate: PaymentFlow,
    @JvmField
    val analyticsTracker: CompositeAnalyticsTracker,
) : ViewModel() {
    /**
     * This is set only from the screen arguments in `initialize`. Reading it before then throws
     * UninitializedPropertyAccessException. That includes `getIssueResponse()` while no payment
     * data is loaded.
     */
    lateinit var _getIssueResponse: GetIssuesResponse

    val disposables = io.reactivex.disposables.CompositeDisposable()

    val paymentResult = MutableLiveData<Resource<PaymentData>>()
    val contentType = MutableLiveData<PurchaseScreen>()
    val isLoading = MutableLiveData<Boolean>()
    /**
     * Each `postEvent` replaces the value, so the screen sees events one at a time in posting
     * order.
     */
    val actions = SingleLiveEvent<PurchaseAction>()
    @JvmField
    val newspaperLogo = MutableLiveData<Bitmap>()
    val buttonEnabled = MutableLiveData<Boolean>()
    val canProceed = MutableLiveData<Boolean>()
    /** Null while a purchase is being submitted, then the server's answer (success or error). */
    val progressState = MutableLiveData<app.ui2.ActionResult?>()
    private val dateFormat = SimpleDateFormat("dd MMM yyyy", Locale.US)
    var scheduleType: Period2? = null
    var navigateAfterLoad: Boolean = false
    /**
     * This is set in `initialize` before loading starts. The load consumer may overwrite it with
     * SingleIssue.
     */
    lateinit var expectedContentType: PurchaseScreen
    /**
     * `launchPurchase` sets 8 or 5. The load consumer and `onPaymentSuccess` branch on this
     * number.
     */
    var paymentType = 0
    var productId: String? = null
    val isEnabled = true
    /**
     * The load consumer checks this before posting Finish(0) for a missing plan.
     */
    var isActive = true

    /**
     * When true, a successful payment opens the confirmation screen. When false, it goes straight
     * to `handleIssueResponse`.
     */
    var showConfirmationDialog = true

    /** The same flag under the name the authorization result (CatalogUiLambda kind 3) reads. */
    val showConfirmation: Boolean get() = showConfirmationDialog

    /**
     * Purchases are refreshed on the main billing manager. When the separate-billing flag is on,
     * they are also refreshed on the delegate's billing manager.
     */
    public override fun onCleared() {
        productId = null
        disposables.clear()
        billingService.refreshPurchases()
        if (paymentDataDelegate.appConfiguration.featureFlags.separateBillingEnabled) {
            paymentDataDelegate.billingService.refreshPurchases()
        }
    }

    /**
     * Loaded data wins over the argument response, so the value can change once `paymentResult` is
     * published.
     */
    fun getIssueResponse(): GetIssuesResponse = paymentResult.value?.data?.getIssuesResponse ?: _getIssueResponse

    /** The issue response under the name the purchase acknowledgement logs it by. */
    fun issueInfo(): GetIssuesResponse = getIssueResponse()
    val issueResponse: GetIssuesResponse @JvmName("issueResponseValue") get() = getIssueResponse()

    /**
     * Returns null on a null or empty list; otherwise the first product.
     */
    fun getCurrentIssue(): ProductOffer? {
        val products = paymentResult.value?.data?.products
        if (products == null || products.isEmpty()) {
            return null
        }
        return products[0]
    }

    fun isPaymentReady() = getIssueResponse().getCid() != null && getIssueResponse().getDate() != null

    /**
     * The load runs on the IO scheduler and its result arrives on the main thread. Success goes to
     * PaymentLoadConsumer kind 0. Failure goes to PaymentLoadErrorHandler, with `navigate` passed
     * as its refresh flag.
     */
    fun loadPaymentData(navigate: Boolean) {
        isLoading.setValue(true)

        val request =
            paymentDataDelegate.loadIssuePayment(
                getIssueResponse(),
                null,
                expectedContentType,
            ).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        val observer =
            io.reactivex.internal.observers.ConsumerSingleObserver<Any?>(
                { PaymentLoadConsumer(this, navigate, 0).invoke(it) },
                { PaymentLoadErrorHandler(this, navigate).invoke(it) },
            )
        request.subscribe(observer)
        disposables.add(observer)
    }

    fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        logging.Logger.tag("Payment")
        logging.Logger.d("onActivityResult requestCode=$requestCode, resultCode=$resultCode, data=${data?.extras}")
        // Only the two request codes with RESULT_OK are acted on; any other combination is only
        // logged.
        when {
            requestCode == 2000 && resultCode == Activity.RESULT_OK -> {
                onPaymentSuccess()
            }

            requestCode == 2002 && resultCode == Activity.RESULT_OK -> {
                val service = data?.getParcelableExtra<Service>("extra_created_service")
                when {
                    service != null -> {
                        getIssueResponse().service = service
                        registerService(service)
                    }
                    else -> {
                        // With no created service in the result, exactly one known service is
                        // registered directly. Zero or several services, for example an empty
                        // list, ask the screen to choose through SelectService.
                        val services = AppContainer.getInstance().coreServiceManager.getServices()
                        when {
                            services.size == 1 ->
                                registerService(services[0])
                            else ->
                                postEvent(
                                    PurchaseAction.SelectService(
                                        services,
                                        FragmentSwitchLambda(6, this),
                                    ),
                                )
                        }
                    }
                }
            }
        }
    }

    fun launchPurchase(
        u: FragmentActivity,
        product: IapProduct,
    ) {
        // The type is set before launching, so `onPaymentSuccess` can later pick the confirmation
        // variant. For example, a Google subscription gives 8, which maps to variant 1.
        paymentType =
            if (product.isGoogleSubscription) {
                8
            } else {
                5
            }
        // A failure to launch is only logged. The analytics start event below is still reported.
        try {
            productId = product.sku
            billingService.launchPurchase(u, product)
        } catch (error: Exception) {
            logging.Logger.e(error)
        }

        val purchaseItem = product.toPurchaseItem()
        purchaseItem.offerPosition = 1
        purchaseItem.offerText = ""

        val paymentData = paymentResult.value?.data
        // The publication is looked up only when loaded data exists and has a cid; otherwise
        // analytics get null.
        val cid = if (paymentData != null) paymentData.getIssuesResponse.getCid() else null
        val publication =
            if (cid != null) {
                AppContainer.getInstance().getBookRepository().findNewspaper(null, cid)
            } else {
                null as Publication2?
            }

        analyticsTracker.onPurchaseStarted(purchaseItem, publication)
    }

    /**
     * Uses the argument response directly, not the loaded one. A downloaded issue opens it. A
     * non-purchasable issue offers a download. Any other issue posts nothing, and `finishPayment`
     * runs in all three cases.
     */
    fun handleIssueResponse() {
        when {
            _getIssueResponse.isDownloaded ->
                postEvent(
                    PurchaseAction.OpenAvailableNewspaper(
                        _getIssueResponse,
                    ),
                )
            !_getIssueResponse.isPurchasable -> postEvent(PurchaseAction.DownloadAvailable(_getIssueResponse))
            else -> {
            }
        }
        finishPayment()
    }

    fun onPurchaseResult(
        order: Purchase?,
        active: Boolean?,
        consumable: Boolean,
    ) {
        logging.Logger.tag("Payment")
        logging.Logger.d("order item=$order")
        when {
            // Only an active order whose issue has no cid is sent to the server here. In that case
            // the issue response's service must be set, or `!!` throws. Any other case, such as
            // `active` being null, posts StartOrder with an acknowledgement callback.
            order != null && active == true && getIssueResponse().getCid() == null -> {
                // A null value marks the submission as in progress until the server answers.
                progressState.setValue(null)

                val request =
                    inAppDataSource.processPurchase(getIssueResponse().service!!, order)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                val observer =
                    io.reactivex.internal.observers.ConsumerSingleObserver(
                        DelegatingHandler(
                            16,
                            DataTaskFunction(0, this, order),
                        ),
                        TaskCallback(14, CaseDispatchFunction(3, this)),
                    )
                request.subscribe(observer)
                disposables.add(observer)
            }
            else ->
                postEvent(
                    PurchaseAction.StartOrder(
                        getIssueResponse(),
                        order,
                        PurchaseAcknowledgeFunction(
                            order,
                            this,
                            active,
                            consumable,
                        ),
                    ),
                )
        }
    }

    fun finishPayment() {
        val service = getIssueResponse().service
        val cid = getIssueResponse().getCid()
        // The key carries the issue's cid and service and is broadcast on the EventBus before
        // Finish(-1) is posted.
        val key = OrderHelper.IssueKey()
        key.issueCode = cid
        key.service = service
        EventBus.instance.post(key)
        postEvent(PurchaseAction.Finish(-1))
    }

    fun registerService(service: Service) {
        isLoading.setValue(true)
        // No `subscribeOn` is applied, so the request subscribes on the calling thread. Results
        // come back on the main thread. A failure only clears loading.
        val request =
            ProfileRequests.createScheduledRequest(service)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        // Success is passed to CatalogUiLambda kind 3 with this model and the service.
        val observer = io.reactivex.internal.observers.LambdaObserver(DispatchingHandler(13, CatalogUiLambda(3, this, service)), io.reactivex.functions.Consumer<Throwable> { isLoading.setValue(false) }, io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer())
        request.subscribe(observer)
        disposables.add(observer)
    }

    /**
     * Reads the payment screen's arguments (the issue response and the content type the navigator
     * put in) and starts loading the payment data.
     */
    fun initialize(arguments: Bundle) {
        // A missing parcelable leaves the response unset, and then no load is started.
        arguments.getParcelable<GetIssuesResponse>("get_issues_result")?.let { _getIssueResponse = it }
        val contentType = arguments.getInt("PaymentViewModelContentTypeKey", -1)
        // A missing key yields -1, which falls back to Landing. A non-negative value indexes the
        // enum directly, so a value past the last entry throws. For example, 1 selects the second
        // PurchaseScreen entry.
        expectedContentType = if (contentType >= 0) PurchaseScreen.values()[contentType] else PurchaseScreen.Landing
        if (::_getIssueResponse.isInitialized) loadPaymentData(false)
    }

    /** The screen's close button: the flow is cancelled. */
    fun cancel() {
        postEvent(PurchaseAction.Cancel)
    }

    fun postEvent(event: PurchaseAction) {
        // LiveData's `setValue` must run on the main thread, so every caller of this method must
        // be on it too.
        actions.value = event
    }

    fun onPaymentSuccess() {
        when {
            showConfirmationDialog -> {
                val args = Bundle()
                args.putBoolean("SHOW_CANCELATION_WARNING", false)
                // Picks the confirmation screen variant for the payment type in progress
                val type =
                    when (paymentType) {
                        // Types 3 and 5 give variant 2. Types 4, 7 and 8 give variant 1. Anything
                        // else, including the initial 0, gives variant 0.
                        3, 5 -> 2
                        4, 7, 8 -> 1
                        else -> 0
                    }
                args.putInt("PremiumConfirmationFragmentType", type)

                args.putBoolean(
                    "INCLUDE_SUPPLEMENTS",
                    getIssueResponse().isAvailable,
                )
                args.putBoolean(
                    "SKIP_DOWNLOAD",
                    getIssueResponse().isPurchasable,
                )
                // Newspaper info is passed only when both cid and date are known; otherwise the
                // extra is null.
                var info: NewspaperInfo? = null

                if (getIssueResponse().getCid() != null && getIssueResponse().getDate() != null) {
                    info = NewspaperInfo()
                    info.title = getIssueResponse().getCid()
                    info.date = getIssueResponse().getDate()
                    info.subtitle = getIssueResponse().service?.name
                }
                args.putParcelable("NEWSPAPER_INFO", info)

                // -1 means no schedule type was set.
                args.putInt("ISSUE_SCHEDULE_KEY", scheduleType?.ordinal ?: -1)
                postEvent(
                    PurchaseAction.OpenScreen(
                        screen = PurchaseAction.AccountStep.Confirmation,
                        args = args,
                        requestCode = -1,
                    ),
                )
            }
            else -> handleIssueResponse()
        }

        // The other branch already finishes inside `handleIssueResponse`, so `finishPayment` runs
        // exactly once per success.
        if (showConfirmationDialog) finishPayment()
    }

    /**
     * For each product id in the purchase, it finds the matching IAP product by billing product id
     * and reports its price, currency, sku (empty when null) and order id. A second pass reports
     * trial use when an id equals the first offer's id and that offer is a trial. A null purchase
     * reports nothing.
     */
    fun logPurchase(purchase: Purchase?) {
        if (purchase != null) {
            val iterator = purchase.products.iterator() as Iterator<String>
            while (iterator.hasNext()) {
                val item = iterator.next() as String
                val product = getIssueResponse().iapProducts?.find { it.billingInfo?.productId == item }
                product?.let {
                    val priceRaw = it.priceRaw
                    val currency = it.currency
                    val sku = it.sku ?: ""
                    val originJson = JSONObject(purchase.originalJson)
                    // `optString` returns an empty string when the key is absent, so the
                    // transaction id is then empty.
                    val orderId = originJson.optString("orderId")
                    val transactionId = if (TextUtils.isEmpty(orderId)) "" else orderId.orEmpty()
                    analyticsTracker.onPurchaseTracked(priceRaw, currency, sku, transactionId)
                }
            }
        }
        val issue = getCurrentIssue()
        if (purchase != null) {
            val iterator = purchase.products.iterator() as Iterator<String>
            while (iterator.hasNext()) {
                val item = iterator.next() as String
                if (issue?.id == item && issue.isTrial()) {
                    analyticsTracker.onSettingsOpened()
                }
            }
        }
    }
}
