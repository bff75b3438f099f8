/*
 * each click starts the purchase of the one product bound at construction, through the landing
 * fragment's view model
 */
package app.paymentflow.ui

import android.view.View
import com.evsanor.pressreader.android.iap.IapProduct

class IapProductClickListener(
    private val fragment: PremiumLandingFragment,
    private val product: IapProduct
) : View.OnClickListener {
    override fun onClick(view: View?) {
        fragment.viewModel.purchaseProduct(fragment.requireActivity(), product, false)
    }
}
