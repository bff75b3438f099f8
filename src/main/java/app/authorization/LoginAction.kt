package app.authorization

import android.app.Activity
import app.auth.AuthorizationHandler

/**
 * Signs in with the e-mail form's user name, password and client name once a connection is known:
 * the program's AuthorizationHandler registers the device with the credentials, the form stays
 * locked while it works, and a successful sign-in closes the dialog as authorized.
 */
class LoginAction(
    private val fragment: AuthorizationFragment,
    private val userName: String,
    private val password: String,
    private val clientName: String
) : () -> Unit {

    override fun invoke() {
        val handler = AuthorizationHandler(fragment.requireActivity(), true)
        handler.progressListener = object : AuthorizationHandler.ProgressListener {
            override fun onStart() = AuthorizationFragment.setFormLoading(fragment, true)

            override fun onEnd() = AuthorizationFragment.setFormLoading(fragment, false)
        }
        handler.listener = AuthorizationHandler.AuthorizedListener { success, _, _ ->
            AuthorizationFragment.setFormLoading(fragment, false)
            if (success) {
                fragment.finishWithResult(Activity.RESULT_OK, true)
            }
        }
        handler.activateDevice(userName, password, clientName)
    }
}
