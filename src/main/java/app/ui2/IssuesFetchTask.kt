/*
 * Builds and runs the get-issues API request for one issue and turns the parsed reply into a
 * GetIssuesResponse. Kind 0 takes an OrderHelper and writes the issue code, date and option flags
 * into an XML body. It adds store-purchase and device-id elements depending on config and service,
 * registers SAX listeners that fill a result map, a product list and a bundle list, then executes
 * the request. A result of "0" resets the service's issues and polls briefly for readiness; any
 * other result stores the newspaper title in the map.
 */
package app.ui2

import billing.IapData
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import android.text.TextUtils
import app.article.RefStartListener as ElementListener
import app.article.RefStartListener
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.Service
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.LinkedList
import java.util.Locale
import java.util.concurrent.Callable
import app.data.ApiRequest
import app.data.AttributeMapListener
import app.data.BundleProductListener as BundleListener
import app.data.ResponseOrHotspotListener as MapElementListener
import app.di5.AppInstance

/*
 * OrderHelper.loadIssues builds kind 0 with the order (which IssueLoader.load fills): its state is
 * the request, the redeem hook the purchase, the library the issue store and the catalog dao the
 * newspaper catalog.
 */
private val OrderHelper.request: OrderHelper.OrderState get() = orderState
private val OrderHelper.OrderState.cid: String get() = issueCode
private val OrderHelper.OrderState.issueDate: IssueDateInfo? get() = issueDateInfo
private val OrderHelper.purchase: IapData? get() = redeemHook
private val OrderHelper.issues get() = issueManager
private val OrderHelper.catalog get() = serviceRepository

/**
 * The get-issues request: its XML body goes into the request element after the service block, its
 * listeners sit under the response element, and it runs against the service's own server.
 */
private var ApiRequest.body: String
    get() = fallbackContent
    set(value) { fallbackContent = value }
private val ApiRequest.root: android.sax.Element get() = responseElement
private fun ApiRequest.execute(service: Service, serverUrl: String?) = request(service, serverUrl)

/** Device identifiers go only to PressDisplay services (as IssuesFetcher sends them). */
private fun Service.sendsDeviceIds(): Boolean = isPressDisplay()

/** The purchased product. */
private val IapData.sku: String? get() = productId

/** The purchase token inside the store's purchase data. */
private val IapData.token: String? get() = purchaseData?.let { org.json.JSONObject(it).optString("purchaseToken", null) }

/**
 * The only kind handled is 0; any other kind throws IllegalArgumentException when called.
 */
internal class IssuesFetchTask(private val kind: Int, private val arg: Any): Callable<Any?> {
    /**
     * call blocks for the network request and then possibly up to five more seconds of polling; an
     * interrupt during the sleep throws InterruptedException.
     */
    @Throws(InterruptedException::class)
    override fun call() =
        when (kind) {
            0 -> {
                val loader = arg as OrderHelper
                val request = loader.request

                val dateInfo = request.issueDate

                // Without a date there is nothing to request, so call returns null and no request
                // is sent.
                if (dateInfo != null) {
                    val cid = request.cid
                    val date = dateInfo.date
                    val includeSupplements = request.includeSupplements
                    val service = request.service
                    val purchase = loader.purchase
                    val skipMessageQueue = request.skipMessageQueue
                    val map = HashMap<String, String>()

                    // Locale.US keeps the date digits ASCII whatever the device locale, and the
                    // supplements element is added only when requested.
                    val sb = StringBuilder()
                    sb.append("<CID>")
                        .append(cid)
                        .append("</CID>")
                        .append("<issueDate>")
                        .append(SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date))
                        .append("</issueDate>")
                        .append(if (includeSupplements) "<include-supplements>1</include-supplements>" else "")

                    var body = sb.toString()
                    var sku: String? = null
                    var token: String? = null
                    // Store elements are added only when the config enables the Google store; sku
                    // and token go into the body only when both are present.
                    if (AppInstance.get().config().billing.googleStore) {
                        body += "<google-store>1</google-store>"
                        if (purchase != null) {
                            sku = purchase.sku
                            token = purchase.token
                            if (sku != null && token != null) {
                                body = body + "<sku>" + sku + "</sku>" + "<token>$token</token>"
                            }
                            if (!TextUtils.isEmpty(null)) {
                                body += "<userid>null</userid>"
                            }
                        }
                    }
                    if (skipMessageQueue) {
                        body += "<skip-message-queue>1</skip-message-queue>"
                    }
                    // Advertising and vendor ids are added only for services where sendsDeviceIds
                    // is true.
                    if (service.sendsDeviceIds()) {
                        body = body + "<advertising-id>" + AppInstance.get().deviceInfo.advertisingId +
                            "</advertising-id>" + "<vendor-id>" + AppInstance.get().deviceInfo.vendorId +
                            "</vendor-id>"
                        val sharedPreferences = AppInstance.get().context.getSharedPreferences("BranchAnalytics", 0)
                        // The force-update flag is sent once: it is cleared right after being
                        // added, so later requests omit it unless something sets it again.
                        if (sharedPreferences.getBoolean("ForceUpdatingIds", false)) {
                            body += "<force-update-ids>1</force-update-ids>"
                            sharedPreferences.edit().putBoolean("ForceUpdatingIds", false).apply()
                        }
                    }
                    val apiRequest = ApiRequest("get-issues", false)
                    apiRequest.body = body
                    // The issue element and the external-service element both get listeners over
                    // map, which then becomes the response data and is checked for result below.
                    apiRequest.root.getChild("issue")
                        .setStartElementListener(AttributeMapListener(map))
                    val productIds = LinkedList<com.evsanor.pressreader.android.iap.IapProduct>()
                    val bundles = LinkedList<com.evsanor.pressreader.android.core.purchase.BundleProduct>()
                    // Product ids are collected with the issue date passed to their listener, and
                    // bundles go into their own list.
                    apiRequest.root.getChild("products").getChild("product-id")
                        .setStartElementListener(RefStartListener(1, productIds, date))
                    apiRequest.root.getChild("internal-bundle-products").getChild("bundle")
                        .setStartElementListener(BundleListener(bundles))
                    apiRequest.root.getChild("external-service")
                        .setStartElementListener(MapElementListener(0, map))
                    // Runs synchronously, and the listeners fill their collections while the reply
                    // is parsed, so those collections are read only after this returns.
                    apiRequest.execute(service, null)
                    // Products are dropped when none came back or when a purchase sku or token was
                    // read: e.g. two product ids with no purchase are kept, but the same two with
                    // a sku give null.
                    val productsOrNull =
                        if (productIds.size <= 0 || sku != null || token != null) null else productIds
                    var getIssuesResponse =
                        GetIssuesResponse(
                            map,
                            productsOrNull,
                            bundles,
                            service,
                            includeSupplements,
                            skipMessageQueue
                        )
                    getIssuesResponse.origin = loader.origin
                    // Only result "0" takes this branch; a missing result or any other value goes
                    // to the else branch.
                    if ("0" == map["result"]) {
                        val issues = loader.issues
                        val requestService = loader.request.service
                        // Locks the issue store while its entries for the requested service are
                        // reset.
                        synchronized(issues, {
                            issues.resetService(requestService)
                        })
                        val issueRepository = loader.issues
                        val currentRequest = loader.request
                        val issue = issueRepository.findIssue(currentRequest.cid, dateInfo.date)

                        // Both pending flags are cleared on the found issue before waiting for it.
                        if (issue != null) {
                            issue.pendingReload = false
                            issue.pendingRefresh = false
                        }
                        // Waits up to five seconds for the issue to become ready.
                        var remaining = 5000L
                        // Polls every 250 ms for at most 20 sleeps (5000 / 250), stopping early on
                        // interrupt, once the issue is ready, or at once when no issue was found.
                        while (!Thread.currentThread()
                                .isInterrupted && issue != null && !issue.isReady() && remaining > 0
                        ) {
                            Thread.sleep(250)
                            remaining -= 250
                        }
                    } else {
                        // On a non-zero result, issue-title comes from the catalog entry, or is an
                        // empty string when the newspaper is not found.
                        val newspaper = loader.catalog.findNewspaper(loader.request.service, loader.request.cid)
                        map["issue-title"] = if (newspaper != null) newspaper.title else ""
                    }
                    // Returned for both success and failure results; only a missing date yields
                    // null.
                    getIssuesResponse
                } else null
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
}
