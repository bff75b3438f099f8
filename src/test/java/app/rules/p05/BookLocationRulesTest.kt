package app.rules.p05

import app.repository.ReadingPositionMerger
import app.ui2.NullableValue
import bookdata.BookPosition
import bookdata.BookReadingPosition
import bookdata.BookSingleLocation
import io.jalbetix.androidsdk.publication.Location
import io.jalbetix.androidsdk.publication.Locator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The e-book reader's places (job 32): a bookmark's or highlight's place as stored (BookSingleLocation, from the
 * reader's Locator) and the reading place the reader opens at (BookReaderFragment: BookRepository.getSubscription joins
 * the server's position and the stored one with ReadingPositionMerger).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BookLocationRulesTest {
    @Test
    fun aStoredPlaceFillsWhatTheLocatorLeavesOut() {
        val full = Locator("ch2.xhtml", "application/xhtml+xml", locations = Location(position = 7, relativePosition = 3, partialCfi = "/4/2"))
        assertEquals(full, BookSingleLocation.Factory.fromLocator(full).toLocator())
        val bare = BookSingleLocation.Factory.fromLocator(Locator("ch3.xhtml"))
        assertEquals(Locator("ch3.xhtml", "", locations = Location(position = 0, relativePosition = 0, partialCfi = "")), bare.toLocator())
    }

    @Test
    fun theServersPositionBecomesTheRemotePlaceBesideTheStoredOne() {
        val local = Locator("ch1.xhtml")
        val remote = BookReadingPosition(5, BookPosition("ch4.xhtml", "/6/2", 12, 4, "application/xhtml+xml", "Tablet"), "2026-01-02T10:00:00Z")
        val joined = ReadingPositionMerger().invoke(NullableValue(remote), NullableValue(local))
        assertSame(local, joined.local)
        assertEquals(Locator("ch4.xhtml", "application/xhtml+xml", locations = Location(position = 12, relativePosition = 4, partialCfi = "/6/2")), joined.remote)
        assertEquals("Tablet", joined.deviceName)
        assertEquals("2026-01-02T10:00:00Z", joined.timestamp)

        val none = ReadingPositionMerger().invoke(NullableValue(null), NullableValue(local))
        assertNull(none.remote)
        assertEquals("", none.deviceName)
        assertEquals("", none.timestamp)
    }
}
