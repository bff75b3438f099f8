package app.rules.p04

import app.imageloader.ImageSizes
import app.imageloader.IssueThumbnailParams
import com.evsanor.pressreader.android.core.catalog.Publication2
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.GregorianCalendar

/**
 * Issue covers (catalog, details and order screens, jobs 4, 7 and 8) are asked for at a size snapped to the
 * server's steps, with a query built from the issue.
 */
class ThumbnailRulesTest {
    @Test
    fun sizesSnapToTheNearestStepWithinTheRange() {
        assertEquals(50, ImageSizes.snapHeight(10))
        assertEquals(2000, ImageSizes.snapHeight(5000))
        assertEquals(100, ImageSizes.snapHeight(120))
        assertEquals(150, ImageSizes.snapHeight(130))
        // halfway between two steps: the smaller one
        assertEquals(100, ImageSizes.snapHeight(125))
        assertEquals(1440, ImageSizes.snapWidth(1400))
        assertEquals(2048, ImageSizes.snapWidth(3000))
    }

    @Test
    fun thumbnailQueryNamesTheIssueAndOnlyTheSetVersionAndWidth() {
        val issue = Publication2().apply {
            cid = "pv02"
            issueDate = GregorianCalendar(2026, 11, 14).time
            issueVersion = 3
        }
        val params = IssueThumbnailParams(issue)
        assertEquals("?cid=pv02&page=1&date=20261214&v=3", params.buildThumbnailQuery())
        issue.expungeVersion = "7"
        params.size = 130
        assertEquals("?cid=pv02&page=1&date=20261214&v=3&ver=7&width=150", params.buildThumbnailQuery())
        issue.issueDate = null
        assertEquals("?cid=pv02&page=1&v=3&ver=7&width=150", params.buildThumbnailQuery())
    }
}
