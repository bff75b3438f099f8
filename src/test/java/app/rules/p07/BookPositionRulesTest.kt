package app.rules.p07

import android.app.Application
import app.device.AppConfig
import app.books2.BookAccessInfo
import app.device.DeviceIdentifier
import app.pagination.PageSplitter
import app.state.BookTextCache
import app.state.FlagStore
import app.state.TextRangeLoader
import io.jalbetix.androidsdk.publication.Link
import io.jalbetix.androidsdk.publication.Location
import io.jalbetix.androidsdk.publication.Locator
import io.jalbetix.androidsdk.publication.Metadata
import io.jalbetix.androidsdk.publication.NonLocalized
import io.jalbetix.androidsdk.publication.ProcessedResource
import io.jalbetix.androidsdk.publication.Publication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

/**
 * The e-book reader's positions (job 32: BookReaderFragment's seek bar and TOC, BookSearchAdapter's result titles):
 * a book's text is its resources' lengths end to end; a position resolves to the TOC entry or page at or before it;
 * the reader's page numbers (PageSplitter, "page N of M") split the positions by the reading settings' page size.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BookPositionRulesTest {
    private fun at(href: String, title: String, position: Int) = Locator(href = href, title = title, locations = Location(position = position))

    // a.xhtml holds positions 0..99, b.xhtml 100..149; the TOC starts at 10; b's pages start at 110
    private val book = Publication(
        metadata = Metadata(title = NonLocalized("Book")), links = emptyList(), readingOrder = emptyList(), resources = null,
        toc = emptyList(), pageList = null, landmarks = null, loa = null, loi = null, lot = null, lov = null,
        processedResources = listOf(ProcessedResource("a.xhtml", 100), ProcessedResource("b.xhtml", 50)),
        tocPositionList = listOf(at("a.xhtml", "One", 10), at("b.xhtml", "Two", 100)),
        pageListPositionList = listOf(at("a.xhtml", "p1", 0), at("a.xhtml", "p2", 60), at("b.xhtml", "p3", 110), at("b.xhtml", "p4", 130)),
        blobData = null,
    )

    @Test
    fun absolutePositionTakesTheTocEntryAtOrBeforeItAndTheResourceThatHoldsIt() {
        // before the first entry: clamped to it
        val start = book.resolveAbsolutePosition(3)!!
        assertEquals(listOf("One", "a.xhtml", 10, 10), listOf(start.title, start.href, start.locations?.position, start.locations?.relativePosition))
        // the last position of the first resource is still under the first entry
        assertEquals("One", book.resolveAbsolutePosition(99)?.title)
        // the second resource: its offset is the first one's length
        val second = book.resolveAbsolutePosition(120)!!
        assertEquals(listOf("Two", "b.xhtml", 120, 20), listOf(second.title, second.href, second.locations?.position, second.locations?.relativePosition))
        // past the book's end
        assertNull(book.resolveAbsolutePosition(150))
    }

    @Test
    fun relativePositionTakesThePageOfTheSameResourceAtOrBeforeIt() {
        val page = book.resolveRelativePosition(40, Link(href = "b.xhtml#part"))!!
        assertEquals(listOf("p4", 140, 40), listOf(page.title, page.locations?.position, page.locations?.relativePosition))
        // before the resource's first page: no page of another resource stands in
        assertNull(book.resolveRelativePosition(5, Link(href = "b.xhtml")))
        // beyond the resource's text
        assertNull(book.resolveRelativePosition(50, Link(href = "b.xhtml")))
        // a link resolves to its resource's TOC entry, its fragment dropped
        assertEquals("Two", book.resolveLink(Link(href = "b.xhtml#part"))?.title)
    }

    @Test
    fun pageOfAPositionCountsFromOneAndTheLastPositionStaysOnTheLastPage() {
        val config = AppConfig(RuntimeEnvironment.getApplication()).apply { readingSettings.pageSize = 100 }
        val pages = PageSplitter(config)
        // 10000 positions in pages of 100: (page, page count)
        assertEquals(listOf(1 to 100, 1 to 100, 2 to 100, 46 to 100, 100 to 100, 100 to 100),
            listOf(0, 99, 100, 4550, 9999, 10000).map { pages.paginate(it, 10000) })
    }

    @Test
    fun aRangeFromACachedResourceIntoTheNextEndsAtTheEndOfTheFirst() {
        // a.xhtml's text (100 characters) was read before; the range runs from its position 90 into b.xhtml
        val cache = BookTextCache(DeviceIdentifier(RuntimeEnvironment.getApplication()))
        cache.textCache["a.xhtml"] = BookTextCache.BookTextWithHref("a.xhtml", "x".repeat(90) + "0123456789", 0)
        val zip = File.createTempFile("book", ".zip").apply { ZipOutputStream(outputStream()).use { it.putNextEntry(ZipEntry("a")) } }
        val range = listOf(Locator(href = "a.xhtml", locations = Location(relativePosition = 90), resourceSize = 100),
            Locator(href = "b.xhtml", locations = Location(relativePosition = 20)))
        assertEquals("0123456789", TextRangeLoader(cache, ZipFile(zip), FlagStore(), BookAccessInfo(), range).call())
    }
}
