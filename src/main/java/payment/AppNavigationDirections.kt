package payment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import com.evsanor.pressreader.android.R

/**
 * The app-wide navigation actions the payment screen uses: the purchase request code it reports
 * results under, and sign-in for a given account number.
 */
class AppNavigationDirections private constructor() {

    /** Sign-in, with the account number the purchase belongs to as its argument. */
    data class OpenSignIn(val accountNumber: String?) : NavDirections {
        override val actionId: Int get() = R.id.open_sign_in

        override val arguments: Bundle
            get() = Bundle().apply { putString("accountNumber", accountNumber) }

        /** Navigates to sign-in from the given fragment's navigation controller. */
        fun openFrom(fragment: Fragment) {
            fragment.findNavController().navigate(this)
        }
    }

    companion object {
        /** The request code under which purchase results are reported to the target fragment. */
        const val ACTION_PURCHASE = 2000

        fun openSignIn(accountNumber: String?): OpenSignIn = OpenSignIn(accountNumber)
    }
}
