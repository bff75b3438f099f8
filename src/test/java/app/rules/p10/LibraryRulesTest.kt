package app.rules.p10

import app.HostRunner
import app.TestApp
import app.di5.AppContainer
import app.library.LibraryItem
import app.library.MyLibraryCatalog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * My Library's items (job 17: MyLibraryCatalog): an issue is found by its title and date (the order screen and the
 * reader ask it, jobs 8 and 9), and the library prunes advice copies and back issues (its refresh).
 */
@RunWith(HostRunner::class)
class LibraryRulesTest : TestApp() {
    private val day = SimpleDateFormat("yyyyMMdd", Locale.US)
    private val library: MyLibraryCatalog get() = AppContainer.getInstance().getUserProvider()

    private fun item(code: String, setup: LibraryItem.() -> Unit = {}) = LibraryItem().apply { issueCode = code; setup() }

    /** The library holds the items; its cleanup then runs over them, and what stays is returned in their order. */
    private fun cleanup(vararg items: LibraryItem): List<String?> {
        library.items = arrayListOf(*items)
        val left = arrayListOf(*items)
        MyLibraryCatalog.removeExpired(left)
        assertEquals(left, library.copyItems())
        return left.map { it.issueCode }
    }

    @Test
    fun issueIsFoundByItsTitleAndDateWhateverTheCase() {
        val older = item("pv0220261213")
        val newer = item("pv0220261214")
        library.items = arrayListOf(older, newer)
        assertSame(newer, library.findByIdAndDate("PV02", day.parse("20261214")))
        assertNull(library.findByIdAndDate("pv02", null))
    }

    @Test
    fun adviceCopiesGoOnceExpiredOrOlderThanTheAdvicePeriod() {
        val today = day.format(Date())
        val left = cleanup(
            item("hd0120200101") { advice = true; completedDate = Date() },
            item("hd02$today") { advice = true; completedDate = Date() },
            item("hd03$today") { advice = true; expirationDate = Date(System.currentTimeMillis() - 60_000) }
        )
        assertEquals(listOf("hd02$today"), left)
    }

    @Test
    fun anAdviceCopyGoesOnceItsTitleHasAPaidIssue() {
        val left = cleanup(item("pv0220261214"), item("pv0220261213") { advice = true }, item("hd0120261214") { advice = true })
        assertEquals(listOf("pv0220261214", "hd0120261214"), left)
    }

    @Test
    fun eachTitleKeepsItsNewestBackIssuesUpToTheCap() {
        AppContainer.getInstance().userSettings.prefs.edit().putInt("auto_cleanup", 2).commit()
        val left = cleanup(
            item("pv0220261212") { orderTime = 1 },
            item("pv0220261214") { orderTime = 3 },
            item("hd0120261212") { orderTime = 1 },
            item("pv0220261213") { orderTime = 2 }
        )
        assertEquals(listOf("pv0220261214", "hd0120261212", "pv0220261213"), left)
    }
}
