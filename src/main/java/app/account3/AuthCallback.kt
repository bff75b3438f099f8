/*
 * Handles the result of a provider sign-in started from the account details screen: an error shows
 * a dialog, and a success sends ContinueAction to the fragment.
 */
package app.account3

import auth.AuthProvider
import com.evsanor.pressreader.android.R
import app.navigation2.Navigator2

class AuthCallback(
    private val fragment: AccountDetailsFragment,
) : AuthProvider.ProviderCallback {
    override fun onError(message: String) {
        // The dialog shows only the error title.
        fragment.showErrorDialog("", null)
    }

    override fun onSuccess(authKey: String, isSignUp: Boolean) {
        fragment.sendAction(AccountAction.ContinueAction)
        // Only a new sign-up also opens the email consent dialog, through the fragment's router.
        if (isSignUp) {
            fragment.navigationController.showEmailConsentDialog(
                fragment.findRouter(),
                null,
            )
        }
    }
}
