package app.account

import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.compose.BaseErrorHandler
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.accounts.registration.view.BaseUserInfoView
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.exception.JsonException
import com.evsanor.pressreader.android.view.model.UserInfo

open class UserInfoErrorHandler(val service: Service, val userInfoView: BaseUserInfoView, var userInfo: UserInfo?) :
        BaseErrorHandler() {

    open fun showError(t: Throwable, onSuccess: DialogAction) {
        // A JsonException's message is shown in a dialog whose OK button goes through
        // ErrorDialogListener to onSuccess. Any other throwable only gets a toast, and onSuccess
        // is never called.
        if (t is JsonException) {
            val dialog = AlertDialog.Builder(userInfoView.context)
            dialog.setMessage(t.message)
            dialog.setPositiveButton(R.string.btn_ok, DialogClickListener(0, onSuccess))
            dialog.show()
        } else {
            Toast.makeText(userInfoView.context, t.message, Toast.LENGTH_LONG).show()
        }
    }
}
