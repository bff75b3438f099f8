/*
 * Holds one bundle the user owns: its product, its subscription state, a changeable renewal date
 * that may be null, and its publications, which default to an empty list.
 */
package bundles

import com.evsanor.pressreader.android.core.catalog.Publication2
import com.evsanor.pressreader.android.core.purchase.BundleProduct
import app.bundles.SubscriptionState
import java.util.ArrayList
import java.util.Date

data class UserBundleProduct(
    val userProductId: Int,
    val bundleProduct: BundleProduct,
    val status: SubscriptionState,
    var renewDate: Date? = null,
    val bundleItems: MutableList<Publication2> = ArrayList()
)
