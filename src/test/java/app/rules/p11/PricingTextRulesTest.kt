package app.rules.p11

import android.app.Application
import android.content.Context
import app.purchase.mapping.BundlePricingMapper
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.iap.IapProduct
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The price lines of a store product on the premium landing and payment screens (job 26, BundlePricingMapper
 * called by PremiumLandingFragment and PaymentFragment): the billing period picks the per-term text, a free first
 * phase makes the trial offer.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PricingTextRulesTest {
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Test
    fun monthlyPlanIsPricedPerMonthAndBoughtAtThatPrice() {
        val vm = BundlePricingMapper(context).toPricingModel(details("P1M" to 4_990_000L))

        val perMonth = context.getString(R.string.bundle_price_per_month, "$4.99")
        assertEquals(perMonth, vm.price)
        assertEquals(context.getString(R.string.bundle_pricing_buy, perMonth), vm.pricingInfo)
        assertEquals(perMonth, vm.actionTitle)
        assertFalse(vm.isFreeTrialAvailable)
        assertTrue(vm.isRenewable)
    }

    @Test
    fun severalMonthsUseTheCountedForm() {
        val vm = BundlePricingMapper(context).toPricingModel(details("P3M" to 12_990_000L))

        assertEquals(context.resources.getQuantityString(R.plurals.month_formatted, 3, "$12.99", 3), vm.price)
    }

    @Test
    fun yearsWinOverTheMonthsOfTheSamePeriod() {
        val vm = BundlePricingMapper(context).toPricingModel(details("P1Y6M" to 59_990_000L))

        assertEquals(context.getString(R.string.bundle_price_per_year, "$59.99"), vm.price)
    }

    @Test
    fun freeFirstPhaseOffersATrialOfItsDays() {
        val vm = BundlePricingMapper(context).toPricingModel(details("P2W" to 0L, "P1W" to 1_990_000L))

        val perWeek = context.getString(R.string.bundle_price_per_week, "$1.99")
        assertTrue(vm.isFreeTrialAvailable)
        assertEquals(context.getString(R.string.bundle_pricing_free_trial, 14, perWeek), vm.pricingInfo)
        assertEquals(context.getString(R.string.try_for_free), vm.actionTitle)
    }

    @Test
    fun aSetPriceReplacesTheStoreAmount() {
        val mapper = BundlePricingMapper(context).apply { productPrice = "€5" }

        assertEquals(context.getString(R.string.bundle_price_per_month, "€5"), mapper.toPricingModel(details("P1M" to 4_990_000L)).price)
    }

    @Test
    fun paymentRowShowsTheProductsOwnPriceUntilStoreDetailsAreLoaded() {
        val mapper = BundlePricingMapper(context)
        val product = IapProduct(name = "Issue", sku = "issue", internalBundleId = null, isSubscription = false,
            isNonConsumable = false, isRenewable = false, productPrice = "$1.99")

        assertEquals("$1.99", mapper.userReadablePrice(product))
        product.billingInfo = details("P1M" to 4_990_000L)
        assertEquals(context.getString(R.string.bundle_pricing_buy, context.getString(R.string.bundle_price_per_month, "$4.99")),
            mapper.userReadablePrice(product))
    }
}
