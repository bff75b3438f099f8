package app.foundation

import android.app.Application
import app.compose.AppUtils
import app.xml.XmlNode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.StringReader

/** The server's XML replies (CatalogRequestTask: catalog, order, sign-in; jobs 4, 8, 21) are read as XmlNode trees. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class XmlRulesTest {
    private fun parse(xml: String) = XmlNode().also { assertTrue(it.parse(StringReader(xml))) }

    @Test
    fun lookupTakesTheFirstChildOfATagSearchesDeeperAndNeverGivesNull() {
        val root = parse("<result><response><issue result='0'/><issue result='3'/><user><user-profile><name>Ann</name></user-profile></user></response></result>")
        val response = root.getChild("response")
        assertEquals("0", response.getChild("issue").getAttribute("result"))
        assertEquals("Ann", root.findNode("user-profile").getChild("name").text)
        val missing = root.getChild("command")
        assertTrue(missing.leaf)
        assertTrue(missing.children.isEmpty())
    }

    @Test
    fun lookupFindsAnElementWithoutChildrenDeeperDown() {
        val root = parse("<result><response><user><email>ann@example.org</email></user></response></result>")
        assertEquals("ann@example.org", root.findNode("email").text)
    }

    @Test
    fun malformedReplyFailsTheParse() {
        assertFalse(XmlNode().parse(StringReader("<result><response></result>")))
    }

    /** Job 8: the order's reply gives the issue's access (IssuesFetcher, NewspaperViewModel). */
    @Test
    fun orderReplyGivesTheIssueAccess() {
        val response = parse(
            "<response><issue result='10' price-formatted='USD 1.99'/>" +
                "<user-bundles><bundle balance='5' is-expired='1'/><bundle balance='3' is-expired='0'/></user-bundles>" +
                "<products><product product-name='Daily' sku='issue.d' internal-bundle-id='' is-subscription='0' non-consumable='1' is-renewable='0'/></products></response>"
        )
        val status = AppUtils.parseIapState(response, null)
        assertFalse(status.isAccessGranted)
        assertTrue(status.needPayment)
        assertTrue(status.hasBalance)
        assertEquals(3, status.subscriptionBalance)
        assertEquals("USD 1.99", status.priceFormatted)
        val product = status.iapProducts.single()
        assertEquals("issue.d", product.sku)
        assertTrue(product.isNonConsumable)
        assertFalse(product.isSubscription)
    }
}
