/*
 * Starts sign-in from the keyboard: when the Done action fires and the trimmed user name and
 * password fields both hold text, the listener calls the fragment's authorize.
 */
package app.authorization

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import text.trimmedText
import app.text.util.isNotNullOrEmpty

class AuthorizationEditorActionListener(
    val fragment: AuthorizationFragment
) : TextView.OnEditorActionListener {

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        val loginHasData = !fragment.authorizationForm.authorizationUserName.editText?.trimmedText.isNullOrEmpty()
        val passwordHasData = loginHasData &&
            !fragment.authorizationForm.authorizationPassword.editText?.trimmedText.isNullOrEmpty()

        if (actionId == EditorInfo.IME_ACTION_DONE && passwordHasData) {
            fragment.authorize()
        }

        // Returning false leaves the action unconsumed, so the default Done handling still runs.
        return false
    }

}
