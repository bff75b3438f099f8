package app.rules.p13

import android.app.Application
import app.ui2.ImageUrlBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.GregorianCalendar

/**
 * The query of an issue's thumbnail and page images (job 17 My Library's LibraryItem.getImageUrl, job 7's
 * IssueAdapter.splitUrl, the onboarding's InterestImageLoader): which parameters go out, under which names.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ImageUrlRulesTest {
    private val builder = ImageUrlBuilder()

    @Test
    fun issueImageCarriesItsKeysAndTheDateObjectWinsOverTheDateText() {
        val url = builder.buildUrl("https://img.test/GetImage.ashx?file=t",
            ImageUrlBuilder.Parameters(cid = "1234", page = 1, date = GregorianCalendar(2026, 11, 5).time,
                dateAsString = "20200101", version = 3, expungeVersion = "0", height = 200))

        assertEquals("https://img.test/GetImage.ashx?file=t&cid=1234&v=3&date=20261205&page=1&height=200", url)
    }

    @Test
    fun dateTextAndAnExpungeVersionGoOutWhenSet() {
        val url = builder.buildUrl("https://img.test/t.jpg",
            ImageUrlBuilder.Parameters(cid = "1234", dateAsString = "20261205", expungeVersion = "2", width = 80, ticket = "a b"))

        assertEquals("https://img.test/t.jpg?cid=1234&ver=2&date=20261205&width=80&ticket=a%20b", url)
    }

    @Test
    fun splitKeepsTheQueryApartAndNoUrlGivesNothing() {
        assertEquals("https://img.test/t.jpg" to "?cid=1234&page=2",
            builder.splitUrl("https://img.test/t.jpg", ImageUrlBuilder.Parameters(cid = "1234", page = 2)))
        assertEquals("https://img.test/t.jpg" to "", builder.splitUrl("https://img.test/t.jpg", ImageUrlBuilder.Parameters()))
        assertNull(builder.splitUrl("", ImageUrlBuilder.Parameters(cid = "1234")))
        assertEquals("", builder.buildUrl(null, ImageUrlBuilder.Parameters(cid = "1234")))
    }
}
