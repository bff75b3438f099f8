/*
 * Turns an issue calendar response and a prefix string into one issue summary per calendar item.
 * Each summary gets a content id built from the prefix, the item's date and its version. Its cover
 * URL is page 1 of that id under the remote data source's pages base URL.
 */
package app.catalog.mapping

import mapper.Mapper

import app.catalog.data.CatalogResourcesRemoteDataSource
import app.common.ImageUrls
import app.download.IssueSummary
import app.issue.dto.IssueCalendarResponse

import java.text.SimpleDateFormat
import java.util.Locale

class CatalogItemMapper(private val remoteDataSource: CatalogResourcesRemoteDataSource) : Mapper<Any?, Any?>(9) {

    /**
     * Locale.ROOT keeps the date digits the same whatever the device locale is. The date is
     * formatted in the JVM default time zone.
     */
    private val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.ROOT)

    /**
     * The cast is unchecked, so input that is not a pair fails here with a ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun H(o: Any?): Any = invoke(o as Pair<IssueCalendarResponse, String>)

    fun invoke(from: Pair<IssueCalendarResponse, String>): List<IssueSummary> {
        // padEnd only lengthens short versions: "1" becomes "10", but "abc" stays "abc", so the id
        // length is not fixed.
        return from.first.items.map {
            // prefix + issue date + "000000" + version padded to two characters + "001001"
            val cid = StringBuilder(from.second).append(dateFormat.format(it.date))
                .append("000000").append(it.version.padEnd(2, '0')).append("001001")
                .toString()

            IssueSummary(
                isDisabled = it.disabled,
                isPaid = it.paid,
                issueVersion = it.version,
                rawCid = cid,
                issueDate = it.date,
                coverImageUrl = ImageUrls.buildPageUrl(remoteDataSource.pagesBaseUrl().value, cid, 1)
            )
        }
    }
}
