/*
 * Starts the purchase of one product through the fragment's view model when its row is clicked.
 */
package payment

import android.view.View
import com.evsanor.pressreader.android.iap.IapProduct

class PurchaseClickListener(
    val fragment: PaymentFragment,
    val product: IapProduct,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.viewModel.launchPurchase(fragment.requireActivity(), product)
    }
}
