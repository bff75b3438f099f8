package app.ui2

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.GregorianCalendar

@RunWith(RobolectricTestRunner::class)
// A rule of one class: a plain Application, not the program's start.
@org.robolectric.annotation.Config(application = android.app.Application::class)
class ImageUrlBuilderTest {
    private val builder = ImageUrlBuilder()

    @Test
    fun pageImageUrlCarriesIssueDateAndPage() {
        val date = GregorianCalendar(2024, 2, 5).time
        val url = builder.buildUrl(
            "http://localhost/page.jpg",
            ImageUrlBuilder.Parameters(cid = "demo", page = 2, date = date, dateAsString = "20990101", width = 300)
        )
        assertEquals("http://localhost/page.jpg?cid=demo&date=20240305&page=2&width=300", url)
    }

    @Test
    fun versionZeroAndEmptyUrlAreLeftOut() {
        assertEquals("", builder.buildUrl(null, ImageUrlBuilder.Parameters(cid = "x")))
        val url = builder.buildUrl("http://localhost/t", ImageUrlBuilder.Parameters(expungeVersion = "0", dateAsString = "20240101"))
        assertEquals("http://localhost/t?date=20240101", url)
        assertEquals("http://localhost/t" to "?cid=a%20b", builder.splitUrl("http://localhost/t", ImageUrlBuilder.Parameters(cid = "a b")))
    }
}
