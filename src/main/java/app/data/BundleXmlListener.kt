package app.data

import android.sax.StartElementListener
import logging.Logger
import app.util.DateFormats
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import java.text.ParseException
import java.util.ArrayList
import java.util.Date
import kotlin.jvm.internal.Ref
import org.xml.sax.Attributes

/**
 * Shared state across calls: the counter hands out ids and the ref holds the most recent Bundle,
 * so elements must be fed in document order.
 */
class BundleXmlListener(
    @JvmField val result: Ref.ObjectRef<Bundle?>,
    @JvmField val service: Service,
    @JvmField val counter: Ref.IntRef,
    @JvmField val bundles: ArrayList<Bundle>
) : StartElementListener {

    /**
     * Builds a Bundle tagged with the service's id from one element's attributes and gives it the
     * next id from the shared counter. It then publishes the Bundle into the shared ref, where
     * later listeners attach publication entries to it. Bundles whose parsed status is 1 are also
     * collected into the bundles list. With null attributes nothing happens: no id is used and the
     * ref keeps its previous Bundle.
     */
    override fun start(attributes: Attributes?) {
        attributes?.also {
            val serviceId = service.serviceId
            val bundle = Bundle().apply {
                this.serviceId = serviceId;
                bundleCode = it.getValue("product-id");
                code = it.getValue("app-product-id");
                title = it.getValue("product-name")
            }

            try {
                val value = it.getValue("product-type")
                // valueOf throws on a null or unknown name; the error is logged at debug level and
                // the type falls back to Undefined.
                bundle.purchaseType = Bundle.PurchaseType.valueOf(value)
            } catch (e: Exception) {
                Logger.tree.debug(e)
                bundle.purchaseType = Bundle.PurchaseType.Undefined
            }

            try {
                val value = it.getValue("content-type")
                val intValue = Integer.parseInt(value)
                // parseInt throws on a missing or non-numeric value, and first throws when no
                // category has that number; either way the category becomes Undefined.
                bundle.category = Bundle.BundleCategory.values().first { it.value == intValue }
            } catch (e: Exception) {
                bundle.category = Bundle.BundleCategory.Undefined
            }

            bundle.apply {
                // The value and its type suffix are joined as text, e.g. "3" and "M" give "3M"; a
                // missing attribute is joined as the text "null".
                description = it.getValue("issue-date-from") + it.getValue("issue-date-from-type");
                key = it.getValue("issue-date-to") + it.getValue("issue-date-to-type");
                // This parse has no catch, so a missing or non-numeric value throws out of start
                // before any id is used or the ref is set.
                order = Integer.parseInt(it.getValue("issue-date-to"));
                suffix = it.getValue("issue-date-to-type");
                autoRenew = DateFormats.parseBoolean(it.getValue("is-flexible"));
                trial = DateFormats.parseBoolean(it.getValue("is-renewable"));
                active = DateFormats.parseBoolean(it.getValue("is-renewable-in-appstore"));
                hidden = DateFormats.parseBoolean(it.getValue("is-subscription"))
            }
            // An unparseable start date falls back to the current time.
            bundle.expiryDate = try {
                DateFormats.dateFormat.parse(it.getValue("bundle-start-date"))
            } catch (e: ParseException) {
                Date()
            }
            bundle.sortOrder = DateFormats.parseIntOr(10, 0, it.getValue("issues-limit"))
            bundle.apply {
                currency = it.getValue("prepaid-issues-expired-after")
                price = it.getValue("itunes-product-id")
                region = it.getValue("currency")
                productId = it.getValue("bundle-price")
            }
            bundle.count = DateFormats.parseIntOr(10, 0, it.getValue("status"))
            bundle.allSelected = DateFormats.parseBoolean(it.getValue("is-unlimited"))
            // The id is the counter value before the increment, e.g. a counter at 5 gives id 5 and
            // leaves 6 for the next bundle.
            val id = counter.element
            bundle.id = id.toLong()
            counter.element = id + 1

            // Only bundles with status 1 go into the list, but every parsed bundle still replaces
            // the ref below.
            if (bundle.count == 1) {
                bundles.add(bundle)
            }

            // Overwrites the previous bundle, so entries that follow attach to this one.
            result.element = bundle
        }
    }
}
