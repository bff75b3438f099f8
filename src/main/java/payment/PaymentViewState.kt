package payment

import app.subscription.PaymentData
import app.ui2.Resource
import com.evsanor.pressreader.android.iap.IapProduct

/**
 * What the payment screen shows for the view model's payment result: still loading, the store
 * products of the ordered issue (its get-issues reply's products), or the load's error.
 */
sealed class PaymentViewState {
    object Loading : PaymentViewState()

    class Products(val items: List<IapProduct>) : PaymentViewState()

    class Error(val message: String) : PaymentViewState()

    companion object {
        @JvmStatic
        fun of(result: Resource<PaymentData>): PaymentViewState = when (result) {
            is Resource.Success -> Products(result.data.getIssuesResponse.iapProducts)
            is Resource.Error -> Error(result.message)
            else -> Loading
        }
    }
}
