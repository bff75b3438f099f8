/*
 * Turns the attributes of each start element into a UserBundleProduct that wraps a BundleProduct.
 * It appends that object to the shared subscriptions list and puts it in holder.element, so
 * listeners for nested elements can reach the subscription being read. The user-product-id,
 * product-id and status-name attributes must be present and valid: Integer.valueOf and
 * SubscriptionState.valueOf throw on a missing or unknown value, and then nothing is added for
 * that element.
 */
package app.data

import android.sax.StartElementListener
import bundles.UserBundleProduct
import com.evsanor.pressreader.android.core.purchase.BundleProduct
import app.util.DateFormats
import org.xml.sax.Attributes
import app.bundles.SubscriptionState
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale
import kotlin.jvm.internal.Ref

class BundleProductParser(
    val subscriptions: ArrayList<UserBundleProduct>,
    val holder: Ref.ObjectRef<Any?>
) : StartElementListener {

    override fun start(attributes: Attributes) {
        val userProductId: Int = Integer.valueOf(attributes.getValue("user-product-id"))
        val productId: Int = Integer.valueOf(attributes.getValue("product-id"))
        val productName: String? = attributes.getValue("product-name")
        // Each flag is true only for the exact string "1"; a missing attribute gives null and so
        // false.
        val isSubscription = attributes.getValue("is-subscription") == "1"
        val isConsumable: Boolean = attributes.getValue("is-consumable") == "1"
        val isAutoRenewable: Boolean = attributes.getValue("is-auto-renewable") == "1"
        val formattedBundlePrice: String? = attributes.getValue("formatted-bundle-price")
        val issueDateTo: Int = DateFormats.parseIntOr(
            10,
            1,
            attributes.getValue("issue-date-to")
        )
        val issueDateToType: String? = attributes.getValue("issue-date-to-type")
        val issueDateLimit = BundleProduct.IssueDateLimit(issueDateTo, issueDateToType)
        val product = BundleProduct(
            productId,
            productName,
            isSubscription,
            isConsumable,
            isAutoRenewable,
            formattedBundlePrice.orEmpty(),
            issueDateLimit
        )
        // hasContent is set after construction, so it follows the same "1"-only rule as the flags
        // above.
        product.hasContent = attributes.getValue("has-content") == "1"
        val statusName: String = attributes.getValue("status-name")
        val status = SubscriptionState.valueOf(statusName)
        val subscription = UserBundleProduct(userProductId, product, status)
        // renew-date is optional: getIndex returns -1 when it is absent and renewDate is left
        // unset. A present but unparseable value is logged and also left unset, and the
        // subscription is still added below.
        if (attributes.getIndex("renew-date") >= 0) {
            try {
                val renewDateFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                subscription.renewDate = renewDateFormatter.parse(attributes.getValue("renew-date"))
            } catch (e: ParseException) {
                logging.Logger.e(e)
            }
        }
        subscriptions.add(subscription)
        // Overwriting holder with the newest subscription makes nested entry elements attach to
        // the bundle element that was opened most recently.
        holder.element = subscription
    }

}
