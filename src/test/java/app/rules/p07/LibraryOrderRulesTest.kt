package app.rules.p07

import app.library.LibraryItem
import app.reader2.IssueComparator
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Collections

/**
 * The library's issue order (IssueComparator(0): MyLibraryCatalog's free-issue cap and purchases, job 17;
 * StartDownloadTask, job 18; DQSyncWorker, job 19): newest first.
 */
class LibraryOrderRulesTest {
    private fun item(id: Long, orderTime: Long, issueTime: Long) = LibraryItem().apply {
        this.id = id
        this.orderTime = orderTime
        this.issueTime = issueTime
    }

    private fun sorted(vararg items: LibraryItem): List<Long> =
        items.toMutableList().also { Collections.sort(it, IssueComparator(0)) }.map { it.id }

    @Test
    fun laterOrderFirstThenNewerRecordWhenOrderedTogether() {
        // the later order wins over a newer record and a later issue
        assertEquals(listOf(1L, 2L), sorted(item(2, 100, 900), item(1, 200, 100)))
        // ordered at the same time: the newer record (its timestamp) first, whatever the issue times
        assertEquals(listOf(9L, 5L), sorted(item(5, 100, 900), item(9, 100, 100)))
    }

    @Test
    fun neverOrderedItemsGoByIssueTimeFallingBackToTheRecord() {
        // no order times: the later issue first; an item without an issue time counts its timestamp
        assertEquals(listOf(5L, 500L, 9L), sorted(item(9, 0, 100), item(500, 0, 0), item(5, 0, 900)))
    }
}
