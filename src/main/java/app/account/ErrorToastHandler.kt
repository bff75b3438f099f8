/*
 * Reports a failed registration request as a long toast on the form's view. A JsonException shows
 * the server's message, and any other error shows the generic network error text. `receiver` must
 * be a RegistrationFormView.
 */
package app.account

import android.widget.Toast
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.net.exception.JsonException
import app.di5.AppContainer

class ErrorToastHandler(arity: Int, val receiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int) :
    (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        val formView = receiver as RegistrationFormView
        var message = AppContainer.get().appContext.getString(R.string.error_network_error)
        if (e is JsonException) {
            message = e.message ?: ""
        }
        Toast.makeText(formView.view.context, message, Toast.LENGTH_LONG).show()
    }
}
