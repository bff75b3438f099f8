/*
 * Shows a failed user-info request as an alert with an OK button, using the generic error title
 * and the throwable's own message. One server validation error changes the title and message and
 * adds a forgot-password button.
 */
package app.account

import androidx.appcompat.app.AlertDialog
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.accounts.registration.view.BaseUserInfoView
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.exception.JsonException
import com.evsanor.pressreader.android.view.model.UserInfo
import app.di5.AppContainer

class ErrorDialogHandler(service: Service, userInfoView: BaseUserInfoView, userInfoProxy: UserInfo?) : UserInfoErrorHandler(service, userInfoView, userInfoProxy) {
    override fun showError(
        throwable: Throwable,
        action: DialogAction,
    ) {
        // Title and message are vars because the validator branch below may replace them before
        // setTitle and setMessage run.
        var title = AppContainer.get().appContext.getString(R.string.error_dialog_title)
        var message = throwable.message
        val context = userInfoView.context
        AlertDialog.Builder(context).apply {
            setPositiveButton(R.string.btn_ok, app.comments.ui.DialogDismissListener())

            // Only a JsonException whose resourceKey equals the unique logon e-mail validator key
            // counts as an e-mail already in use; any other JsonException keeps its own message.
            if (throwable is JsonException && throwable.resourceKey == "Accounting.Validators.LogonEmailUniqueValidator.ErrorMessage") {
                message = AppContainer.get().appContext.getString(R.string.error_email_exists_restore_password)
                title = AppContainer.get().appContext.getString(R.string.error_email_in_use)
                setNegativeButton(R.string.forgot_password, DialogActionListener(0, this@ErrorDialogHandler))
            }
            // These run after the check so that a replaced title and message are the ones shown.
            setTitle(title)
            setMessage(message)

            show()
        }
    }
}
