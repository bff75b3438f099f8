/*
 * Keeps the create-account view's sign-up button enabled exactly while the watched compound button
 * is checked, and disabled whenever it is unchecked.
 */
package app.accounts.registration

import android.widget.CompoundButton
import com.evsanor.pressreader.android.accounts.registration.view.CreateAccountView

internal class SignUpToggleListener(
    val createAccountView: CreateAccountView
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        createAccountView.signUpButton.isEnabled = isChecked
    }
}
