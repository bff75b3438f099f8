/*
 * Fetches issue dates for several titles in one get-multiple-issue-dates request and returns them
 * sorted with IssueOrErrorReportComparator. The parameters are the comma-joined cids, then an
 * optional end date and the page size when limited with a positive page size, and always the skip
 * offset. Parse listeners share a MutableRef and collect the parsed entries into a local list.
 */
package app.catalog.cache

import app.ui2.MutableRef
import app.data.ApiRequest
import app.data.IssueDateInfoCollector
import app.data.IssueOrErrorReportComparator
import app.library.TextFieldListener
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import kotlin.jvm.internal.Ref
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.concurrent.Callable

class MultiIssueDateFetcher(
        private val cids: List<String>,
        private val endDateRef: Ref.ObjectRef<Date?>,
        private val limited: Boolean,
        private val store: LatestIssuesRepository,
        private val skip: Int,
        private val serviceRef: Pair<Service, String>
) : Callable<Any> {
    override fun call(): Any {
        val endDate = endDateRef.element
        val pageSize: Int = if(!limited) 0 else store.pageSize
        val service = serviceRef.first
        val cidXml = "<CIDs>${cids.joinToString(separator = ",")}</CIDs>"
        val paramsFullXml = buildString {
            append(cidXml)
            // When not limited, pageSize is zero and the end date is dropped as well, so only the
            // cids and skip are sent.
            if (pageSize > 0) {
                if (endDate != null) {
                    append("<end-date>")
                    append(SimpleDateFormat("yyyy-MM-dd", Locale.US).format(endDate))
                    append("</end-date>")
                }

                append("<page-size>")
                append(pageSize)
                append("</page-size>")
            }
        }
        // Skip is always appended, so a skip of 0 still sends <skip>0</skip>.
        val paramsFull = "$paramsFullXml<skip>$skip</skip>"

        val torteNex = arrayListOf<IssueDateInfo>()
        val issueDate = MutableRef<Date>()
        ApiRequest("get-multiple-issue-dates", false).apply {
            fallbackContent = paramsFull
            with(responseElement.getChild("date")) {
                setStartElementListener(torteNex.let { IssueDateInfoCollector(issueDate, it) })
                setEndTextElementListener(TextFieldListener(2, issueDate))
            }
            request(service, null)
        }
        // No end-date filtering follows the sort, whereas the single-title fetcher filters its
        // results by end date.
        Collections.sort(torteNex, IssueOrErrorReportComparator(0))
        return torteNex
    }
}
