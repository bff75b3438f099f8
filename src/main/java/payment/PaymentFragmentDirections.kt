package payment

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.evsanor.pressreader.android.R

/**
 * The navigation actions that leave the payment screen: to the nearby-access host and to sign-in.
 */
class PaymentFragmentDirections private constructor() {
    companion object {
        fun actionToHost(): NavDirections = ActionOnlyNavDirections(R.id.action_to_host)

        fun actionSignIn(): NavDirections = ActionOnlyNavDirections(R.id.action_sign_in)
    }
}
