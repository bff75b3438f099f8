package app.ui.dispatch

import android.text.TextUtils
import androidx.fragment.app.FragmentTransaction
import app.analytics.AnalyticsSetup
import app.books2.BookPagedResult
import app.books2.BooksLicenses
import app.books2.LicenseItem
import app.di5.AppContainer
import app.events.ServicePair
import app.issue.model.ArticleInfo
import app.articles4.GsonProvider
import com.android.billingclient.api.Purchase
import com.google.gson.JsonElement

class HomeFeedMapper(val kind: Int = 0) : (Any?) -> Unit {

    companion object {
        const val LOG_TAG = "DefaultBooksRepository"
    }

    /**
     * As a callback (kind 7: LatestIssuesRepository's fetch of all issues, whose result reaches its
     * observers through the issues subject) the value is not used.
     */
    override fun invoke(value: Any?) {
    }

    /**
     * Builds the XML purchase receipt from the product id, token and purchase time.
     */
    fun mapPurchaseReceipt(purchase: Purchase): String {
        return "<purchase><product-id>${purchase.products[0]}</product-id>" +
                "<token>${purchase.purchaseToken}</token>" +
                "<purchase-time>${purchase.purchaseTime}</purchase-time></purchase>"
    }

    /**
     * Extracts the licenses from the API response, or null if it cannot be parsed.
     */
    fun mapLicenseResponse(result: JsonElement): List<LicenseItem>? {
        // A JSON null result, or a missing items field, gives null.
        val licensesResponse = GsonProvider.defaultGson
            .fromJson(result, BooksLicenses::class.java)
        return licensesResponse?.items
    }

    /**
     * Logs the failure and falls back to an empty result.
     */
    fun emptyBooksOnError(error: Throwable): io.reactivex.Single<BookPagedResult> {
        logging.Logger.e(LOG_TAG, error)
        // The error is logged and not passed on. Downstream, a failed load looks like a page with
        // all three fields null.
        return io.reactivex.Single.just(BookPagedResult(null, null, null))
    }

    /**
     * Logs the error.
     */
    fun logFragmentError(throwable: Throwable) {
        logging.Logger.e(throwable)
    }

    /**
     * Does nothing with the item.
     */
    fun handleTokenRefresh(viewItem: Any) {
    }

    /**
     * Does nothing with the transaction.
     */
    fun onAddTransaction(transaction: FragmentTransaction) {
    }

    /**
     * Reports the error.
     */
    fun reportAnalyticsError(throwable: Throwable) {
        // Errors go to the app's error logger.
        val analytics = logging.Logger.errorLogger
        analytics.report(throwable)
    }

    /**
     * Injects the linked services into the analytics setup.
     */
    fun processAnalytics(servicePair: ServicePair) {
        // servicePair is not read, so the call is the same for every service change.
        AnalyticsSetup.logLinkedServices()
    }

    /**
     * Keeps only the articles whose source article has a subtitle.
     */
    fun filterWithSubtitles(
        radioArticles: MutableList<ArticleInfo>
    ): MutableList<ArticleInfo> {
        // Null and empty subtitles are both dropped. filterTo fills a new list and toMutableList
        // copies it again, so the input list is never changed.
        return radioArticles.filterTo(
            destination = mutableListOf()
        ) { article ->
            val subtitle = article.sourceArticle?.subtitle
            !TextUtils.isEmpty(subtitle)
        }.toMutableList()
    }
}
