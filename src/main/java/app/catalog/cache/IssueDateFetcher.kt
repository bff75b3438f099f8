/*
 * Fetches the issue dates of one title through the get-issue-dates request and returns them
 * sorted. The XML parameters come from the first cid, an optional end date and, when limited, the
 * repository's page size. The request's parse listeners share a MutableRef and append each parsed
 * entry to a local list. That list is then sorted and, given an end date, cut to entries on or
 * before it.
 */
package app.catalog.cache

import app.ui2.MutableRef
import app.data.ApiRequest
import app.data.IssueDateInfoAppender
import app.data.IssueOrTitleComparator
import app.library.IssueIdDateListener
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import kotlin.jvm.internal.Ref
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.concurrent.Callable

class IssueDateFetcher(
        private val cidList: List<String>,
        private val serviceRef: Pair<Service, String>,
        private val limited: Boolean,
        private val store: LatestIssuesRepository,
        private val endDateRef: Ref.ObjectRef<Date?>
) : Callable<Any> {
    override fun call(): Any {
        // first() throws NoSuchElementException on an empty cidList, and any entries after the
        // first are ignored.
        val cid = cidList.first()
        val service = serviceRef.first
        val pageSize = if(!limited) 0 else store.pageSize
        val endDate = endDateRef.element
        val cidXml = "<CID>$cid</CID>"
        val dateXml = if (endDate != null) "<end-date>${SimpleDateFormat("yyyy-MM-dd", Locale.US).format(endDate)}</end-date>" else ""
        // A page size of zero, used when not limited, leaves out the limit element entirely.
        val pageSizeXml = if (pageSize > 0) "<limit>$pageSize</limit>" else ""
        val paramsFull = "$cidXml$dateXml<format>simple</format>$pageSizeXml"

        val torteNex = arrayListOf<IssueDateInfo>()
        val issueDate = MutableRef<Date>()
        ApiRequest("get-issue-dates", false).apply {
            fallbackContent = paramsFull
            with(responseElement.getChild("date")) {
                setStartElementListener(torteNex.let { IssueDateInfoAppender(issueDate, it) })
                setEndTextElementListener(IssueIdDateListener(issueDate, 1))
            }
            request(service, null)
        }
        Collections.sort(torteNex, IssueOrTitleComparator(0))
        if (endDate != null) {
            return torteNex.filter { !it.date.after(endDate) }
        }
        return torteNex
    }
}
