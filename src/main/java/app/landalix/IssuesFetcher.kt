/*
 * Builds get-issues requests for the catalog client and maps the replies on the computation
 * scheduler. Both request methods assemble an XML fragment with the title's CID and formatted
 * issue date, add store and device tags, and send it with CatalogClient.requestCatalog.
 * fetchIssues maps the reply through DispatchingFunction(15, this) into an IssueAccessStatus,
 * while fetchIssueDetails uses IssueResponseMapper. For PressDisplay services the force-update-ids
 * flag in the BranchAnalytics preferences is consumed by whichever request reads it first.
 * getSupplements reads the local database synchronously instead.
 */
package app.landalix

import io.reactivex.schedulers.Schedulers
import android.content.Context
import app.quasalio.DqResponse
import app.catalog7.CatalogClient
import com.evsanor.pressreader.android.core.Service
import app.purchase.ArticleContext
import issueaccess.IssueAccessStatus

import app.repository.DispatchingFunction
import app.ui.ValueHolder
import io.reactivex.internal.operators.single.SingleMap
import io.reactivex.Single
import app.compose.AppUtils
import java.util.Date
import app.database.DatabaseQueries
import app.di5.AppContainer
import com.evsanor.pressreader.android.core.catalog.Publication2

class IssuesFetcher(
    val dataSource: ArticleContext,
    val parser: AppUtils,
    val scheduler: AppUtils
) {

    fun fetchIssues(cid: String, startDate: Date?, service: Service): io.reactivex.Single<IssueAccessStatus> {
        // Without a start date no request is sent, and the caller gets an empty status at once.
        if(startDate == null) {
            return io.reactivex.Single.just(IssueAccessStatus(arrayListOf()));
        }
        val message = StringBuilder("<CID>$cid</CID><issueDate>${ArticleContext.DateFormats.dateFormat().format(startDate)}</issueDate><emulate>1</emulate>")

        // Alternative-store builds omit the google-store tag here, while fetchIssueDetails always
        // sends it.
        if(!dataSource.appConfig.featureFlags.isAlternativeStore) {
            message.append("<google-store>1</google-store>")
        }

        if (service.isPressDisplay()) {
            val deviceId = dataSource.deviceIdentifier
            message.append("<advertising-id>").append(deviceId.advertisingId).append("</advertising-id>")
            message.append("<vendor-id>").append(deviceId.androidId).append("</vendor-id>")
            val preferences = dataSource.context.getSharedPreferences("BranchAnalytics", Context.MODE_PRIVATE)
            // The flag is cleared right after its tag is added, so the ids are forced in only one
            // request.
            if (preferences.getBoolean("ForceUpdatingIds", false)) {
                message.append("<force-update-ids>1</force-update-ids>")
                preferences.edit().putBoolean("ForceUpdatingIds", false).apply()
            }
        }
        // CallbackAdapter type 0 routes apply to the DispatchingFunction passed here; the result
        // is cast to Single<IssueAccessStatus>.
        return SingleMap(
            CatalogClient.requestCatalog(
                dataSource.catalogClient,
                ValueHolder((service.toSummary()), "get-issues", message.toString())
            ),
            CallbackAdapter(0, DispatchingFunction(15, this))
        )
            .observeOn(Schedulers.computation()) as Single<IssueAccessStatus>
    }


    fun fetchIssueDetails(service: Service, id: String, date: Date, includeSupplements: Boolean): Single<Any?> {

        // Exactly one of two tags is sent: true adds include-supplements, and false adds
        // skip-message-queue, so false ends with
        // <skip-message-queue>1</skip-message-queue><google-store>1</google-store>.
        var message = "<CID>$id</CID><issueDate>${ArticleContext.DateFormats.dateFormat().format(date)}</issueDate>${if(includeSupplements) "<include-supplements>1</include-supplements>" else "<skip-message-queue>1</skip-message-queue>"}" + "<google-store>1</google-store>"

        if (service.isPressDisplay()) {
            val deviceId = dataSource.deviceIdentifier
            message = message + "<advertising-id>" + deviceId.advertisingId + "</advertising-id>" +
                    "<vendor-id>" + deviceId.androidId + "</vendor-id>"
            val preferences = dataSource.context.getSharedPreferences("BranchAnalytics", Context.MODE_PRIVATE)
            if (preferences.getBoolean("ForceUpdatingIds", false)) {
                message += "<force-update-ids>1</force-update-ids>"
                preferences.edit().putBoolean("ForceUpdatingIds", false).apply()
            }
        }

        return SingleMap<Any?, Any?>(
            CatalogClient.requestCatalog(
                dataSource.catalogClient,
                ValueHolder((service.toSummary()), "get-issues", message)
            ),
            { IssueResponseMapper(this, date, service, includeSupplements).invoke(it as DqResponse) }
        )
            .observeOn(Schedulers.computation())
    }

    /**
     * The supplements of the title cid from the local catalog (its newspaper_supplement rows), as
     * the order screen lists them under the title; empty without a cid or rows. Reads the database:
     * call off the main thread.
     */
    fun getSupplements(cid: String?): List<Publication2> {
        if (cid.isNullOrEmpty()) return emptyList()
        val cursor = DatabaseQueries.rawQuery("SELECT cid FROM newspaper_supplement WHERE parent_cid=?", arrayOf(cid))
            ?: return emptyList()
        val cids = ArrayList<String>()
        try {
            // Null cids are skipped, and finally closes the cursor even if reading fails.
            while (cursor.moveToNext()) cursor.getString(0)?.let { cids.add(it) }
        } finally {
            cursor.close()
        }
        val catalog = AppContainer.getInstance().bookRepository
        // A row naming the title itself is excluded, and cids findNewspaper returns null for are
        // dropped.
        return cids.filter { it != cid }.mapNotNull { catalog.findNewspaper(null, it) }
    }
}
