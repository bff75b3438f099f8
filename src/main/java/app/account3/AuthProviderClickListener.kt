package app.account3

import android.view.View
import auth.AccountProfile
import auth.AuthProvider

/**
 * The click on a social sign-in row of the account details: tells the screen's view model which
 * provider was tapped, with the profile linked through it (null while none is linked).
 */
class AuthProviderClickListener(
    private val fragment: AccountDetailsFragment,
    private val provider: AuthProvider,
    private val linkedProfile: AccountProfile?,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        fragment.sendAction(AccountAction.SocialProfileClickedAction(provider, linkedProfile))
    }
}
