package app.rules.p03

import android.app.Application
import android.os.Parcel
import com.evsanor.pressreader.android.core.GetIssuesResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.GregorianCalendar

/**
 * An issue's offer as the get-issues reply gives it: the price the premium landing's button and the legacy payment
 * screen show (jobs 26 and 27), the issue code and date the order screen opens (job 8), and its parcelled form.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IssueOfferRulesTest {
    private fun offer(vararg details: Pair<String, String>) =
        GetIssuesResponse(hashMapOf(*details), null, null, null, true, false)

    @Test
    fun formattedPriceWinsElseTwoDecimalsElseNothing() {
        assertEquals("CA$ 4.99", offer("price" to "1", "price-formatted" to "CA$ 4.99").getFormattedPrice())
        assertEquals(String.format("%.2f", 4.5f), offer("price" to "4.5").getFormattedPrice())
        assertEquals("", offer().getFormattedPrice())
        assertEquals(0.0, offer("price" to "free").getPrice(), 0.0)
    }

    @Test
    fun issueCodeIsTheCidAndTheDateDigits() {
        val issue = offer("cid" to "pv02", "date" to "2026-12-14")
        assertEquals("pv0220261214", issue.getIssueId())
        assertEquals(GregorianCalendar(2026, 11, 14).time, issue.getDate())
    }

    @Test
    fun parcelKeepsLabelAndFlagsInTheirPlaces() {
        val sent = GetIssuesResponse(hashMapOf("cid" to "pv02"), null, null, null, isAvailable = false,
            isPurchasable = true, isDownloaded = true, label = "Weekend")
        val parcel = Parcel.obtain()
        sent.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val read = GetIssuesResponse.CREATOR.createFromParcel(parcel)
        assertEquals("pv02", read.getCid())
        assertEquals("Weekend", read.label)
        assertTrue(read.isDownloaded)
        assertFalse(read.isAvailable)
        assertTrue(read.isPurchasable)
    }
}
