/*
 * Fills the given SubscriptionInfo in place from one element's attributes and returns nothing, so
 * the caller reads the same object afterwards. Most fields are plain copies. Flags become true
 * only on the exact text "1" (or "true" for one of them). Numeric, date and token fields are read
 * in separate try blocks, so one bad value is logged and leaves that field as it was while the
 * others still fill.
 */
package app.data

import android.sax.StartElementListener
import android.text.TextUtils
import logging.Logger
import app.ui2.SubscriptionInfo
import java.text.SimpleDateFormat
import java.util.Locale
import org.xml.sax.Attributes

class SubscriptionXmlListener(
    @JvmField val subscription: SubscriptionInfo
) : StartElementListener {
    override fun start(attributes: Attributes?) {
        // Null attributes throw a NullPointerException here, before any field is written.
        attributes!!
        val productId = attributes.getValue("subscription-plan")
        subscription.productId = productId
        subscription.apply {
            val value = attributes.getValue("subscription-id")
            region = value
            if (value != null) {
                // language keeps the last four characters of the decimal hash of the id, e.g. a
                // hash of 123456789 gives "6789"; a missing id gives "0000".
                val hash = value.hashCode().toString()
                language = hash
                language = language?.substring(hash.length - 4)
            } else {
                language = "0000"
            }
            // On a parse failure, status keeps whatever value it held before and the error is
            // logged.
            try {
                status = Integer.parseInt(attributes.getValue("subscription-status"))
            } catch (e: Exception) {
                Logger.logError(e)
            }
            // Both fields share one try block, so if the limit fails to parse, isTrial is not
            // updated either.
            try {
                deviceLimit = Integer.parseInt(attributes.getValue("remaining-free-credits"))
                isTrial = "1" == attributes.getValue("balance-in-issues")
            } catch (e: Exception) {
                Logger.logError(e)
            }
            isValid = "1" == attributes.getValue("trial")

            // The account reads without paying per issue (the only field the status fills nowhere else).
            isAutoRenew = "1" == attributes.getValue("is-free")
            try {
                val expDate = attributes.getValue("expiration-date")
                // A missing or empty date leaves expiryDate unchanged; otherwise it must match
                // year-month-day with dashes.
                if (!TextUtils.isEmpty(expDate)) {
                    expiryDate = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(expDate)
                }
            } catch (ignore: Throwable) {
                Logger.logError(ignore)
            }
            try {
                val token = attributes.getValue("subscription-family")
                if (!TextUtils.isEmpty(token)) {
                    // The qualifier is needed because the local token shadows the property of the
                    // same name.
                    this@apply.token = token
                } else {
                    Logger.tree.tag("SubscriptionService")
                    Logger.tree.warn("Empty subscription-family")
                }
            } catch (t: Throwable) {
                Logger.tree.tag("SubscriptionService")
                Logger.tree.error(t, "Error reading subscription-family: ")
            }
            try {
                email = attributes.getValue("revenue-source")
            } catch (t: Throwable) {
                Logger.tree.tag("SubscriptionService")
                Logger.tree.error(t, "Error reading revenue-source: ")
            }
            hasExpiry = "1" == attributes.getValue("is-unlimited-account")

            accountId = attributes.getValue("subscription-behaviour")

            // Unlike the other flags, this one is compared with "true", not "1".
            isCancelled = "true" == attributes.getValue("expiration-date-hidden")

            defaultCountry = attributes.getValue("current-country")

            currency = attributes.getValue("subscription-type")

            isInitialFreeTrial = "1" == attributes.getValue("initialFreeTrial")

            storeName = attributes.getValue("premium-product-id")
        }
    }
}
