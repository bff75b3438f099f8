package app.auth2

import android.content.DialogInterface
import auth.AuthProvider

/**
 * A cancelled sign-in dialog completes the flow while the provider awaits a result (the sign-in
 * may already have happened in the dialog); otherwise it reaches the callback as an error with an
 * empty message, as the dialog's own cancel does.
 */
class CompletionCancelListener(
    private val provider: BaseAuthProvider,
    private val callback: AuthProvider.ProviderCompleteListener
) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        if (provider.awaitingResult) {
            callback.onComplete()
        } else {
            callback.onError("")
        }
    }
}
