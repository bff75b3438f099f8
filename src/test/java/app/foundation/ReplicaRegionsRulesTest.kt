package app.foundation

import android.app.Application
import android.graphics.RectF
import app.article.LayoutRect
import app.article.Link
import app.article.Page
import app.reading.geometry.HighlightType
import app.reading.geometry.PageHighlight
import app.ui2.NetworkUtils
import dalmefen.PageRegions
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The replica reader's tap regions of a page (job 9: LoadReplicaPagesContinuation through PageRegions, app.factory3.InternalModule). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReplicaRegionsRulesTest {
    @Test
    fun linkRectsOnOneLineMergeAndRegionsAreFractionsOfThePage() {
        NetworkUtils.offlineMode = true // media regions wait for a connection; links do not
        val page = Page().apply {
            bounds = LayoutRect(0, 0, 1000, 2000)
            // the first two share their bottom edge (150), the third is the next line
            blocks = listOf(Link("Article", "1", arrayListOf(LayoutRect(100, 100, 200, 50), LayoutRect(400, 110, 100, 40), LayoutRect(100, 200, 300, 50))))
        }
        val regions = PageRegions.of(page)
        val firstLine = RectF(100 / 1000f, 100 / 2000f, 500 / 1000f, 150 / 2000f)
        assertEquals(
            listOf(PageHighlight(firstLine, HighlightType.Link), PageHighlight(RectF(100 / 1000f, 200 / 2000f, 400 / 1000f, 250 / 2000f), HighlightType.Link)),
            regions
        )
        // the right page of a spread whose left page takes 0.6 of its width
        val share = 1f - 0.6f
        val right = PageRegions.scale(regions[0], 0.6f, 1f)
        assertEquals(RectF(firstLine.left * share + 0.6f, firstLine.top, firstLine.right * share + 0.6f, firstLine.bottom), right.rect)
    }
}
