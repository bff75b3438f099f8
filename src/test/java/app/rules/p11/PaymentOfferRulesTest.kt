package app.rules.p11

import android.app.Application
import android.util.SparseArray
import app.bundle.pricing.IapOffer
import app.bundle.pricing.PremiumProductInfo
import app.bundle.pricing.SubscriptionOffer
import app.bundle.pricing.YearlyBundlePrice
import app.subscription.PaymentData
import com.android.billingclient.api.ProductDetails
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.iap.IapProduct
import com.evsanor.pressreader.android.registration.PromoCampaign
import com.evsanor.pressreader.android.registration.Subscription
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The offers the premium and payment screens list (job 26, PremiumLandingFragment and PaymentViewModel through
 * PaymentData): which products are offered, their term, trial and trial days, and the offer text they fill.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PaymentOfferRulesTest {

    @Test
    fun premiumProductIsOfferedAloneWithTermAndTrialDaysFromItsStorePhases() {
        val premium = product("premium.yearly", details("P1W" to 0L, "P1Y" to 49_990_000L))
        val other = product("single.issue", null)
        val response = GetIssuesResponse(HashMap(), mutableListOf(premium, other), null, null, true, true)

        val offers = PaymentData(listOf(plan("Monthly", "$4.99", null)), SparseArray(), response,
            PremiumProductInfo("premium.yearly", isTrialEligible = true), null).products

        val offer = offers.single() as IapOffer
        assertSame(premium, offer.iapProduct)
        assertSame(YearlyBundlePrice.INSTANCE, offer.term)
        assertEquals(7, offer.duration)
        assertTrue(offer.isTrial())
        // taken out of the reply, so it is offered only here
        assertEquals(listOf(other), response.iapProducts)
    }

    @Test
    fun freeTrialPhaseIsNoTrialForAUserNotEligible() {
        val premium = product("premium.monthly", details("P1W" to 0L, "P1M" to 4_990_000L))
        val response = GetIssuesResponse(HashMap(), mutableListOf(premium), null, null, true, true)

        val offer = PaymentData(emptyList(), SparseArray(), response,
            PremiumProductInfo("premium.monthly", isTrialEligible = false), null).products.single()

        assertFalse(offer.isTrial())
    }

    @Test
    fun freePlansAreLeftOutAndThePriceTextGivesTheAmount() {
        val offers = PaymentData(
            listOf(plan("Free", "$0.00", null), plan("Monthly", "$4.99/mo", PromoCampaign(14)), plan("Custom", "ask us", null)),
            SparseArray(), emptyResponse(), null, null
        ).products

        assertEquals(listOf("Monthly", "Custom"), offers.map { it.title })
        assertEquals(4.99, offers[0].amount, 0.0)
        assertEquals(14, offers[0].duration)
        assertTrue(offers[0].isTrial())
        // a price without digits parses to nothing: amount 0, and without a campaign 7 days and no trial
        assertEquals(0.0, offers[1].amount, 0.0)
        assertEquals(7, offers[1].duration)
        assertFalse(offers[1].isTrial())
    }

    @Test
    fun onlyFreePlansOfferTheFirstPlan() {
        val offers = PaymentData(listOf(plan("Free", "$0", null), plan("Basic", "0.00", null)),
            SparseArray(), emptyResponse(), null, null).products

        assertEquals(listOf("Free"), offers.map { it.title })
    }

    @Test
    fun offerTextTakesTheCampaignDaysAndTheTrialEndDate() {
        val offer = PaymentData(listOf(plan("Monthly", "$4.99", PromoCampaign(30))), SparseArray(), emptyResponse(),
            null, null).products.single() as SubscriptionOffer
        val end = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 30) }.time

        assertEquals("$4.99 after 30 days, from " + SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(end),
            offer.fillTemplate("{price} after {duration} days, from {start_date}"))
    }

    private fun plan(name: String, price: String, promo: PromoCampaign?) =
        Subscription(name.lowercase(), name, price, "USD", false, false, promo)

    private fun emptyResponse() = GetIssuesResponse(HashMap(), mutableListOf(), null, null, true, true)

    private fun product(sku: String, details: ProductDetails?) =
        IapProduct(name = sku, sku = sku, internalBundleId = null, isSubscription = true, isNonConsumable = false,
            isRenewable = true, productPrice = "$49.99", priceRaw = 49.99, currency = "USD").apply { billingInfo = details }
}

/** The store's details of a subscription whose first plan has the given (period, price in micros) phases, from its JSON form. */
internal fun details(vararg phases: Pair<String, Long>, type: String = "subs"): ProductDetails {
    val list = phases.joinToString(",") { (period, micros) ->
        """{"billingPeriod":"$period","priceCurrencyCode":"USD","formattedPrice":"${'$'}${"%.2f".format(Locale.US, micros / 1e6)}",""" +
            """"priceAmountMicros":$micros,"recurrenceMode":1,"billingCycleCount":0}"""
    }
    val json = """{"productId":"premium","type":"$type","title":"Premium (App)","name":"Premium","description":"All titles",""" +
        """"subscriptionOfferDetails":[{"basePlanId":"base","offerIdToken":"token","pricingPhases":[$list],"offerTags":[]}]}"""
    return ProductDetails::class.java.getDeclaredConstructor(String::class.java).apply { isAccessible = true }.newInstance(json)
}
